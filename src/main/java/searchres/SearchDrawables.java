package searchres;

/**
 * Search drawables read by name.
 */
public abstract class SearchDrawables {
    public static int recommend_search_default_item_expand = R.drawable.search_default_item_expand;
    public static int recommend_search_default_item_collapse = R.drawable.search_default_item_collapse;
}
