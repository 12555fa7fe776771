package searchres;

/**
 * Attributes of the search views, read by name.
 */
public abstract class SearchStyleables {
    public static int[] CustomFlowLayout = R.styleable.CustomFlowLayout;
    public static int CustomFlowLayout_maxLines = R.styleable.CustomFlowLayout_android_maxLines;
    public static int CustomFlowLayout_expendMaxLines = R.styleable.CustomFlowLayout_expendMaxLines;
    public static int CustomFlowLayout_supportExpend = R.styleable.CustomFlowLayout_supportExpend;
    public static int CustomFlowLayout_expend = R.styleable.CustomFlowLayout_expend;
}
