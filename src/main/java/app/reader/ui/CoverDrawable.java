package app.reader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * A book cover: the loaded cover bitmap once there is one, else the default cover with the book's
 * name on it. filePath is the cache key of the cover being loaded, so a late answer for another
 * book can be told apart.
 */
public class CoverDrawable extends Drawable {

    public String filePath;
    public final String name;
    public final int type;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect src = new Rect();
    private final int width;
    private final int height;
    private Bitmap defaultBitmap;
    private Bitmap coverBitmap;
    private WeakReference<ImageView> viewRef;

    public CoverDrawable(Context context, String name, Bitmap defaultBitmap, Bitmap coverBitmap, int type) {
        this(context, name, defaultBitmap, coverBitmap, type, -1, -1);
    }

    public CoverDrawable(Context context, String name, Bitmap defaultBitmap, Bitmap coverBitmap, int type,
                         int width, int height) {
        this.name = name;
        this.type = type;
        this.defaultBitmap = defaultBitmap;
        this.coverBitmap = coverBitmap;
        this.width = width;
        this.height = height;
        namePaint.setColor(0xFF333333);
        namePaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDefaultBitmap(Bitmap bitmap) {
        defaultBitmap = bitmap;
        invalidateSelf();
    }

    public void setCoverBitmap(Bitmap bitmap) {
        coverBitmap = bitmap;
        refreshView();
    }

    /** The ImageView showing this drawable, redrawn when the cover arrives. */
    public void bindImageView(ImageView view) {
        viewRef = view == null ? null : new WeakReference<>(view);
    }

    public void bindBitmap(Bitmap bitmap, ImageView view) {
        bindImageView(view);
        setCoverBitmap(bitmap);
    }

    private void refreshView() {
        ImageView view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            view.setImageDrawable(null);
            view.setImageDrawable(this);
        }
        invalidateSelf();
    }

    private static boolean usable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Bitmap bitmap = usable(coverBitmap) ? coverBitmap : defaultBitmap;
        if (usable(bitmap)) {
            src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, src, bounds, paint);
        }
        if (!usable(coverBitmap) && !TextUtils.isEmpty(name)) {
            CharSequence shown = TextUtils.ellipsize(name, namePaint, bounds.width() * 0.8f, TextUtils.TruncateAt.END);
            float x = bounds.left + (bounds.width() - namePaint.measureText(shown, 0, shown.length())) / 2;
            canvas.drawText(shown, 0, shown.length(), x, bounds.top + bounds.height() / 3f, namePaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        if (width > 0)
            return width;
        Bitmap bitmap = usable(coverBitmap) ? coverBitmap : defaultBitmap;
        return usable(bitmap) ? bitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        if (height > 0)
            return height;
        Bitmap bitmap = usable(coverBitmap) ? coverBitmap : defaultBitmap;
        return usable(bitmap) ? bitmap.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
