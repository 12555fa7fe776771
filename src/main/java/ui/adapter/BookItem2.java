package ui.adapter;

import android.text.TextUtils;

/**
 * One book row of a book list: the raw id the row came with, the author, and the list entry
 * (its own id, whether it is checked and the list owner's description of it).
 */
public class BookItem2 extends NoticeItem {

    public String bookId;
    public String author;
    public BookInfo bookInfo = new BookInfo();

    public boolean hasBookId() {
        return bookInfo != null && !TextUtils.isEmpty(bookInfo.id);
    }

    public String getBookId() {
        return bookInfo == null ? null : bookInfo.id;
    }

    public static class BookInfo {
        public String id;
        public boolean checked;
        public String description;
    }
}
