/*
 * Groups theme key strings and integer limits in one class. Each *_ALT layout key holds the same
 * string as its plain counterpart.
 */
package reader.settings;

public class ThemeConstants
{
    public static final String PAGER_THEME = "theme_pager";
    public static final String PHONE35_LAYOUT = "theme_layout_phone35";
    public static final String PAD70_LAYOUT = "theme_layout_pad70";
    public static final String PAD100_LAYOUT = "theme_layout_pad100";
    public static final String PHONE35_LAYOUT_ALT = "theme_layout_phone35";
    public static final String PAD70_LAYOUT_ALT = "theme_layout_pad70";
    public static final String PAD100_LAYOUT_ALT = "theme_layout_pad100";

    /**
     * PAGE_GROUP_SIZE and PAGE_LIMIT are both 10, so either name gives the same value.
     */
    public static final int PAGE_GROUP_SIZE = 10;
    public static final int DEFAULT_MODE = 1;
    public static final int PAGE_LIMIT = 10;
    public static final int TAB_COUNT = 3;
    public static final int FONT_SIZE_MIN = 12;
    public static final int PROGRESS_MAX = 100;
    public static final int GRID_COLUMNS = 4;
    public static final int MENU_ITEM_LIMIT = 15;
}
