package model;

/**
 * A bookmark in a book: where (engine position and percent), a short excerpt and when it was made.
 */
public class BookMark {
    public long id;
    public long mBookId;
    public String mPosition;
    public float mPercent;
    public String mSummary;
    public long mDate;
}
