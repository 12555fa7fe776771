package com.torbedor.iReader.nativeBookStore.model;

/**
 * A row of a book's description tab. type picks the row (0 header, 1 previews, 2 description,
 * 3 tags, 12 and 13 volumes, 15..19 text lines, others spacers) and data holds what it shows.
 */
public class BookDescTypeBean {
    public int type;
    public Object data;
}
