/*
 * Receives a single book record once it has been loaded.
 */
package app.search2;

public interface SearchCallback {
    void onBookLoaded(bookitem.BookRecord book);
}
