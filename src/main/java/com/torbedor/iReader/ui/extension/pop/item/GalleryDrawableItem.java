package com.torbedor.iReader.ui.extension.pop.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A colour swatch of a colour picker: the colour, a border drawable around it, and, while it is the
 * chosen one (covered), a frame in the rect colour.
 */
public class GalleryDrawableItem extends View {
    public int color;
    public Drawable border;
    public boolean drawBorder;
    public boolean cover;
    public int rectColor = Color.BLACK;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param borderRes the border drawn around the swatch (0 for none)
     * @param drawBorder whether the border is drawn
     */
    public GalleryDrawableItem(Context context, int color, int borderRes, boolean drawBorder) {
        super(context);
        this.color = color;
        this.drawBorder = drawBorder;
        if (borderRes != 0) {
            border = ContextCompat.getDrawable(context, borderRes);
        }
    }

    public void setCover(boolean cover) {
        this.cover = cover;
        setSelected(cover);
        invalidate();
    }

    public void setRectColor(int color) {
        rectColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(0, 0, w, h, paint);
        if (drawBorder && border != null) {
            border.setBounds(0, 0, w, h);
            border.draw(canvas);
        }
        if (cover) {
            float stroke = 2 * getResources().getDisplayMetrics().density;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(rectColor);
            canvas.drawRect(stroke / 2, stroke / 2, w - stroke / 2, h - stroke / 2, paint);
        }
    }
}
