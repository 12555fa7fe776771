package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Cover of a book list row: a grey box while the cover loads, then the cover scaled to the view.
 * setBitmapAnim fades the cover in.
 */
public class BookListChannelIconView extends View {

    private static final int FADE_MS = 300;

    private Bitmap bitmap;
    private long fadeStart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();

    public BookListChannelIconView(Context context) {
        super(context);
    }

    public BookListChannelIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        bitmap = null;
        fadeStart = 0;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fadeStart = 0;
        invalidate();
    }

    public void setBitmapAnim(Bitmap bitmap) {
        this.bitmap = bitmap;
        fadeStart = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dst.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (bitmap == null || bitmap.isRecycled()) {
            paint.setColor(Color.LTGRAY);
            paint.setAlpha(255);
            canvas.drawRect(dst, paint);
            return;
        }
        int alpha = 255;
        if (fadeStart > 0) {
            long passed = System.currentTimeMillis() - fadeStart;
            if (passed < FADE_MS) {
                alpha = (int) (255 * passed / FADE_MS);
                invalidate();
            } else {
                fadeStart = 0;
            }
        }
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}
