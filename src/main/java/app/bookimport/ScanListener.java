package app.bookimport;

import filebrowser.BookEntry;

/**
 * Told of each book file a folder scan finds, with the number of files found so far.
 */
public interface ScanListener {

    void onBookFound(BookEntry book, int count);
}
