/*
 * Serializable paging counters for one page of results: which page it is, how many items it holds,
 * the total pages and the total items.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PageInfoBean implements Serializable {
    public static final long serialVersionUID = 1996455911534314641L;
    public int current_page;     //当前页的页码
    public int current_size;     //当前页的条目数
    public int page_count;       //总页数
    public int record_count;     //总条目数
}
