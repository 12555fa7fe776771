package app.bookshelf2;

import android.graphics.Bitmap;

import bookitem.BookRecord;

/**
 * A cover waiting for its colour: the cover bitmap and the shelf book it belongs to.
 */
public class CoverTask {
    private final Bitmap bitmap;
    private final BookRecord book;

    public CoverTask(Bitmap bitmap, BookRecord book) {
        this.bitmap = bitmap;
        this.book = book;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public BookRecord getBook() {
        return book;
    }
}
