/*
 * Callback that receives one BookRecord from shelf code.
 */
package app.bookshelf;

import bookitem.BookRecord;

public interface ShelfBookCallback {
    void onBook(BookRecord book);
}
