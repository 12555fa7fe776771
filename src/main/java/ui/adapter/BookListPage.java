package ui.adapter;

import java.util.ArrayList;

/**
 * One page of a book list's replenished books: the books, how many the list has shown before
 * them (loadedCount) and how many remain after (remainCount).
 */
public class BookListPage {
    public int loadedCount;
    public int remainCount;
    public ArrayList<BookItem3> items;
}
