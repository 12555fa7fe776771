package theme.skin;

/**
 * Plain name/value pair. Both fields are null until set.
 */
public final class ThemeEntry {

    public   String name;
    public   String value;

    /**
     * ThemeEntry name 属性
     */
    public String getName() {
        return name;
    }

    /**
     * ThemeEntry value 属性
     */
    public String getValue() {
        return value;
    }

    /**
     * 设置name
     * 
     * @param aName
     *            ThemeEntry 名称
     */
    public void setName(String aName) {
        name = aName;
    }

    /**
     * 设置value
     * 
     * @param aValue
     *            ThemeEntry 值
     */
    public void setValue(String aValue) {
        value = aValue;
    }

}
