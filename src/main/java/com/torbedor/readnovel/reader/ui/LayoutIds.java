package com.torbedor.readnovel.reader.ui;

import com.torbedor.readnovel.R;

// Layout ids of the reader module's views, read by name.
public abstract class LayoutIds {
    public static int bookCover = R.layout.detail_book_cover;
    public static int book_detail = R.layout.detail_book_catalog;
    public static int book_detail_page = R.layout.detail_book_page;
    public static int book_detail_header = R.layout.detail_book_header;
    public static int bookItem = R.layout.detail_other_book_item;
    public static int iconText = R.layout.detail_icon_text;
    public static int linear = R.layout.detail_linear;
    public static int list = R.layout.detail_section_list;
    public static int other_book = R.layout.detail_other_book;
    public static int similar_book_group = R.layout.detail_similar_book_group;
    public static int similar_books = R.layout.detail_similar_books;
    public static int text = R.layout.detail_text;
    public static int title = R.layout.detail_title;
    public static int view_expand_text = R.layout.detail_view_expand_text;
    public static int divider_text = R.layout.divider_text;
    public static int frameContainer = R.layout.catch_exception_frame;
    public static int image_text_row = R.layout.image_text_row;
    public static int imageTextRow2 = R.layout.image_text_row2;
    public static int linear_container_b = R.layout.linear_container_b;
    public static int linear_container_c = R.layout.linear_container_c;
    public static int vip_entrance = R.layout.reader_vip_entrance;
    public static int vip_panel = R.layout.vip_panel;
}
