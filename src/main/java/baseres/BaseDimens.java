package baseres;

/**
 * Dimensions read by name.
 */
public abstract class BaseDimens {
    public static int labelMargin = R.dimen.search_label_margin;
    public static int itemHeight = R.dimen.search_item_height;
}
