package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

/**
 * Related books of a book's detail page, and whether the server has more of them.
 */
public class BookKrVolumesBean {
    public boolean hasMore;
    public List<BookDetailBean> bookVolumesList;
}
