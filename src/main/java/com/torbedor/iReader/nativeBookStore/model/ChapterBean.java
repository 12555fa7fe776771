package com.torbedor.iReader.nativeBookStore.model;

/**
 * One chapter of a book's catalogue on its detail page.
 */
public class ChapterBean {
    public int mId;
    public String mName;
    public int mWordCount;
    /**
     * 0 for a free chapter.
     */
    public double mPrice;
}
