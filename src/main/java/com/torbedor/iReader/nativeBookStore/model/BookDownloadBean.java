package com.torbedor.iReader.nativeBookStore.model;

/**
 * A download request sent from a store row to its page's handler.
 */
public class BookDownloadBean {
    public String mBookId;
    public boolean mIsWholeBook;
    public int mChapterId;
    public int mBookType;
    public String mBookName;
    public int mFeeUnit;
    public boolean mFromFront;

    public BookDownloadBean(String bookId, boolean isWholeBook, int chapterId, int bookType,
                            String bookName, int feeUnit, boolean fromFront) {
        this.mBookId = bookId;
        this.mIsWholeBook = isWholeBook;
        this.mChapterId = chapterId;
        this.mBookType = bookType;
        this.mBookName = bookName;
        this.mFeeUnit = feeUnit;
        this.mFromFront = fromFront;
    }
}
