/*
 * Draws a dark rounded bubble behind its children, with a triangular arrow pointing at the
 * horizontal middle of a pair of anchor points, shifted by arrowOffset. position puts the arrow at
 * the bottom (0), at the top (1) or nowhere (2), and any other value draws no bubble. Each draw
 * also resets the padding so the children sit clear of the arrow. In night mode the bubble is
 * painted a second time over the children in translucent black to dim them. The anchor must be set
 * before the first draw, because every position reads it.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.JNI.highlight.TwoPointF;
import com.torbedor.utils.Util;

public class DictHighlightLinearLayout extends LinearLayout {
    public Paint paint;
    public Path path;
    public Context context;
    public TwoPointF anchor;
    public int position = 1;// 气泡箭头在上方还是下方
    /**
     * 气泡箭头左右偏移距离
     */
    public int arrowOffset;

    public DictHighlightLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public DictHighlightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        path = new Path();
        // ViewGroups skip their own drawing by default, and this clears that flag.
        setWillNotDraw(false);
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        // The order matters: the bubble comes first so the children draw over it, then the
        // optional dimming layer covers everything.
        paint.setARGB(232, 10, 10, 10);
        drawBubble(canvas);
        super.dispatchDraw(canvas);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            paint.setColor(0x88000000);
            drawBubble(canvas);
        }

    }

    public void setParamsLeft(int arrowOffset) {
        this.arrowOffset = arrowOffset;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTwoPointF(TwoPointF twoPointF) {
        this.anchor = twoPointF;
    }

    private void drawBubble(Canvas canvas) {
        // Example: points at x 100 and 300 with arrowOffset 20 give 100 + 100 - 20 = 180, so a
        // positive offset moves the arrow left.
        float sx = anchor.mPoint1.x + (anchor.mPoint2.x - anchor.mPoint1.x) / 2 - arrowOffset;
        switch (position) {
            case 0: // arrow at the bottom
                // A bottom padding of 15dp covers the 10dp arrow plus a 5dp margin.
                setPadding(0, 0, 0, Util.dipToPixel(context, 15));
                path.reset();
                // The tip sits on the bottom edge, and the base is 20dp wide and 10dp higher.
                path.moveTo(sx, getHeight());
                // draw arrow
                path.lineTo(sx - Util.dipToPixel(context, 10), getHeight() - Util.dipToPixel(context, 10));
                path.lineTo(sx + Util.dipToPixel(context, 10), getHeight() - Util.dipToPixel(context, 10));
                path.close();
                canvas.drawPath(path, paint);
                // The body stops 10dp short of the bottom, leaving that strip for the arrow, and
                // its corners are 4dp.
                canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight() - Util.dipToPixel(context, 10)), Util.dipToPixel(context, 4), Util.dipToPixel(context, 4), paint);
                break;

            case 1: // arrow at the top
                setPadding(0, Util.dipToPixel(context, 10), 0, Util.dipToPixel(context, 5));
                path.reset();
                path.moveTo(sx, 0);
                // draw arrow
                path.lineTo(sx - Util.dipToPixel(context, 10), Util.dipToPixel(context, 10));
                path.lineTo(sx + Util.dipToPixel(context, 10), Util.dipToPixel(context, 10));
                path.close();
                canvas.drawPath(path, paint);
                // This mirrors the bottom case: the body starts 10dp down, below the arrow whose
                // tip is at y 0.
                canvas.drawRoundRect(new RectF(0, Util.dipToPixel(context, 10), getWidth(), getHeight()), Util.dipToPixel(context, 4), Util.dipToPixel(context, 4), paint);
                break;

            case 2: // no arrow
                setPadding(0, 0, 0, Util.dipToPixel(context, 5));
                canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), Util.dipToPixel(context, 4), Util.dipToPixel(context, 4), paint);
                break;

            default:
                break;
        }
    }
}
