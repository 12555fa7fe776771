package listener;

/**
 * Told what a search panel asks for: action 1 a new search (extra: the keywords), 2 and 3 more
 * results after or before a found item (extra: the item).
 */
public interface SearchActionListener {

    void onSearchAction(int action, Object extra);
}
