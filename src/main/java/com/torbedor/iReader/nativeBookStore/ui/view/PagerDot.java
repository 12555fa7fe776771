/*
 * Draws a centred row of grey dots, one per page, plus a white dot that moves smoothly between
 * pages as the pager scrolls. Dot size is the view height, and the row is centred once on the
 * first draw. setScrollPosition moves the white dot to the page index plus a fraction of one dot
 * pitch.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;

public class PagerDot extends View {
    public final static int SPACING = Util.dipToPixel(APP.getAppContext(), 6);

    public Paint paint;
    public int count;
    public int position;
    public float positionOffset;
    public int radius;
    public int dotSize;

    public int startX;

    public PagerDot(Context context) {
        super(context);
        initPaint();
    }

    public PagerDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PagerDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Sizes are taken from the height on the first draw: a 12px tall view gives 12px dots of
        // radius 6.
        if (radius == 0) {
            dotSize = getHeight();
            radius = getHeight() / 2;
        }

        // Centred once. With width 300, dotSize 12, count 5 and SPACING 18, the row is 60 + 72 =
        // 132 wide, so startX = 84. A result of exactly 0 is computed again on each draw.
        if (startX == 0) {
            startX = (getWidth() - (count * dotSize + (count - 1) * SPACING)) / 2;
        }

        paint.setColor(0xFF666666);
        for (int i = 0; i < count; i ++) {
            canvas.drawCircle(startX + (dotSize + SPACING) * i + radius, radius, radius, paint);
        }
        paint.setColor(Color.WHITE);
        // The white dot sits at the page's dot position plus the fraction of one pitch (dotSize +
        // SPACING) given by positionOffset.
        canvas.drawCircle(startX + (dotSize + SPACING) * position + radius + (dotSize + SPACING) * positionOffset, radius, radius, paint);
    }

    /**
     * Changes the count without redrawing or recentring, so it is meant to be set before the first
     * draw.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setScrollPosition(int position, float positionOffset) {
        // Clamps the offset to 0..1 so the white dot never moves more than one pitch past
        // position.
        if (positionOffset > 1) {
            positionOffset = 1;
        }
        if (positionOffset < 0) {
            positionOffset = 0;
        }

        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }
}
