package app.book;

import android.graphics.drawable.Drawable;

/**
 * The cover a book was opened from: its picture and where it stood, so the open-book view can
 * animate back onto it. canAnimate is false when the cover cell is no longer on screen.
 */
public class OpenBookCover {
    public Drawable drawable;
    public int left;
    public int top;
    public boolean canAnimate;

    public OpenBookCover(Drawable drawable, int left, int top) {
        this.drawable = drawable;
        this.left = left;
        this.top = top;
        this.canAnimate = drawable != null;
    }
}
