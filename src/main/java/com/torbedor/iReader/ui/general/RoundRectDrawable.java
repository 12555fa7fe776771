package com.torbedor.iReader.ui.general;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle filled with one colour (0 leaves it unfilled), with an optional one-pixel
 * frame.
 */
public class RoundRectDrawable extends Drawable {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius = 4 * Resources.getSystem().getDisplayMetrics().density;
    private boolean hasFrame;
    private final boolean filled;

    public RoundRectDrawable(int color) {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        filled = color != 0;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1);
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidateSelf();
    }

    public void setHasFrame(boolean hasFrame) {
        this.hasFrame = hasFrame;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        rect.inset(0.5f, 0.5f);
        if (filled) {
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }
        if (hasFrame) {
            canvas.drawRoundRect(rect, radius, radius, framePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        framePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        framePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
