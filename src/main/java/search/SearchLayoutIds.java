package search;

/**
 * Search layouts read by name.
 */
public abstract class SearchLayoutIds {
    public static int searchInput = R.layout.search_input;
    public static int searchHistory = R.layout.search_history;
    public static int titleText = R.layout.search_title_text;
    public static int linearText = R.layout.search_linear_text;
    public static int frameText = R.layout.search_frame_text;
    public static int bookItem = R.layout.search_book_item;
}
