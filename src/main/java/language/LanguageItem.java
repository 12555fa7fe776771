package language;

/**
 * A row of the language or region list: the shown name, the value saved when it is picked
 * (language) and its code (region dialling code).
 */
public class LanguageItem {
    private String name;
    private String value;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
