/*
 * Holds three int ids; 2131558696 is 0x7F0D0128, as its name reads.
 */
package app.res;

public abstract class LayoutIds {

    public static int layout_7f0d0128 = 2131558696;
    public static int layout_7f0d01d8 = 2131558872;
    public static int layout_7f0d01d9 = 2131558873;

    public static int catchExceptionFrame = R.layout.catch_exception_frame;
    public static int reader_overlay = R.layout.reader_overlay;
    public static int reader_toolbar = R.layout.reader_toolbar;
    public static int bookRating = R.layout.book_rating;
}
