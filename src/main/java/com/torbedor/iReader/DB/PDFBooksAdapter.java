package com.torbedor.iReader.DB;

import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.Book_PDF;

/**
 * The PDF books of the shelf. They are kept in the book table like other books (type 12); a
 * file's identity is its path.
 */
public class PDFBooksAdapter {
    private static final PDFBooksAdapter INSTANCE = new PDFBooksAdapter();

    public static PDFBooksAdapter getInstance() {
        return INSTANCE;
    }

    public boolean isFileIdentityExist(String path) {
        return DBAdapter.getInstance().queryBook(path) != null;
    }

    /**
     * Adds the PDF at path to the shelf (a local import goes into the folder of its class, as
     * DBAdapter.localInsertBook does) and returns it.
     */
    public Book_PDF addBookToLocalBookStore(String path, boolean isLocal) {
        BookItem item = new BookItem(path);
        Book_PDF book = Book_PDF.convertFrom(path, item);
        book.addedTime = System.currentTimeMillis();
        BookItem shelfItem = book.toBookItem();
        if (isLocal) {
            DBAdapter.getInstance().localInsertBook(shelfItem, 0);
        } else {
            DBAdapter.getInstance().insertBook(shelfItem);
        }
        return book;
    }
}
