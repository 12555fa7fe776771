package com.torbedor.iReader.nativeBookStore.model;

/**
 * One book of a boxed set.
 */
public class BookVolumesItemBean {
    public String bookId;
    public String bookName;
    public String author;
    public String coverUrl;
    public boolean isKrForbid;
}
