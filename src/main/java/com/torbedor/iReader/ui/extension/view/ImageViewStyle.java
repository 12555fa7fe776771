/*
 * Image view that can paint an extra drawable, inset 5dp inside the canvas clip bounds, beneath
 * its normal content. When drawBorder is set, it also strokes a 1dp rounded border on top.
 * initPaints must run before a border is drawn, since borderPaint is only created there.
 * initPaints also stores a label string and a centred text paint along with a vertical offset.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;

public class ImageViewStyle extends AppCompatImageView {

    public Drawable drawable;
    public Rect clipRect;
    public RectF roundRect;
    public Paint borderPaint;
    public Paint textPaint;
    /**
     * Pixel inset added on each side of the border rectangle, also used as both corner radii.
     */
    private static final float R = 1;
    public String text;
    public int textOffset;
    public boolean drawBorder;

    public ImageViewStyle(Context context) {
        super(context);
    }

    public ImageViewStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    /**
     * Must be called before draw whenever drawBorder is true, because borderPaint is null until
     * then. The stroke width is 1dp in pixels and the text size is 0.07 inch in pixels.
     */
    public void initPaints(int color, final String tagString, final int labelColor) {
        // 边框画笔
        text = tagString;
        LOG.I("LOG", tagString);
        borderPaint = new Paint();
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(Util.dipToPixel(getContext(), 1));
        borderPaint.setTextAlign(Paint.Align.CENTER);

        // 文字画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(labelColor);
        textPaint.setTextSize(Util.inToPixel(APP.getAppContext(), (float) 0.07));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // textOffset is half the line height (bottom minus top) from borderPaint's font metrics,
        // so it follows borderPaint's text size rather than textPaint's.
        Paint.FontMetricsInt fontMetrics = borderPaint.getFontMetricsInt();
        textOffset = (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip bounds, not the view size, place the inset drawable. With bounds 0,0,100,100
        // and 5dp equal to 10px, the drawable fills 10,10,90,90.
        Rect srcRect = canvas.getClipBounds();
        // save and restore confine the extra clip to the custom drawable, so super.draw still
        // paints the whole view.
        canvas.save();
        if (drawable != null) {
            int padding = Util.dipToPixel(getContext(), 5);
            clipRect = new Rect(srcRect.left + padding, srcRect.top + padding, srcRect.right - padding,
                    srcRect.bottom - padding);
            canvas.clipRect(clipRect);
            drawable.setBounds(clipRect);
            drawable.draw(canvas);
        }
        canvas.restore();
        // Runs after the custom drawable, so the standard background and image paint over it.
        super.draw(canvas);
        int w = getMeasuredWidth();
        if (drawBorder) {
            int padding = Util.dipToPixel(getContext(), 5);
            float mypadding = padding;
            // Horizontal edges come from zero and the measured width, vertical edges from the clip
            // bounds. With width 100 and a 10px padding, the border spans x 11 to 89.
            roundRect = new RectF(mypadding + R, srcRect.top + R + mypadding, w - R - mypadding,
                    srcRect.bottom - R - mypadding);
            canvas.drawRoundRect(roundRect, R, R, borderPaint);
        }
    }

}
