package search;

/**
 * Search view ids read by name.
 */
public abstract class SearchViewIds {
    public static int leftIcon = R.id.back;
    public static int rightIcon = R.id.clear_iv;
    public static int inputField = R.id.search_edit_tv;
    public static int searchTitleText = R.id.search_src_text;
    public static int historyCoverImage = R.id.clear_tv;
    public static int tagLayout = R.id.tag_layout;
    public static int nameText = R.id.name_text;
    public static int frameText = R.id.frame_text;
    public static int linearText = R.id.linear_text;
    public static int bookCoverImage = R.id.book_cover;
    public static int bookTitleText = R.id.title_text;
    public static int authorText = R.id.author_text;
    public static int subtitleText = R.id.subtitle_text;
    public static int statusText = R.id.status_text;
    public static int labelView = R.id.label_view;
    public static int iconImage = R.id.icon_image;
    public static int arrowImage = R.id.arrow_image;
    public static int dividerView = R.id.divider_view;
}
