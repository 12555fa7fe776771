package bookshelf;

/**
 * Drawables of the bookshelf page, read by name.
 */
public abstract class DrawableIds {
    public static int shelfEmpty = R.drawable.shelf_empty;
    public static int checkboxChecked = R.drawable.shelf_checkbox_checked;
    public static int checkboxUnchecked = R.drawable.shelf_checkbox_unchecked;
}
