/*
 * Callback receiving a BookRecord together with the BookDragView passed as its source.
 */
package app.listener;

import com.torbedor.iReader.bookshelf.ui.BookDragView;

import bookitem.BookRecord;

public interface BookDragListener {
    void onBookDrag(BookRecord book, BookDragView source);
}
