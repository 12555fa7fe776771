/*
 * Serializable record pairing a lang string with a book id.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.io.Serializable;

public class BooksLanguageBean implements Serializable {
    public static final long serialVersionUID = -5739653869501974345L;
    public String lang;
    public int book_id;
}
