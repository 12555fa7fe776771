/*
 * Paints a solid band over the gap that appears above the content when it is scrolled past the
 * top, and reports the scroll offset after each draw. It declines to intercept gestures that are
 * mostly horizontal, so children can handle them. setTopBgColor sets the band color; until then
 * the paint holds color value 0.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ZYScrollView extends ScrollView {

    public float lastX;
    public float lastY;
    public float totalDy;
    public float totalDx;

    public int topBgColor;
    public Paint topPaint;
    public OnScrollListener scrollListener;

    public interface OnScrollListener {
        void onScrolled(int scrollY);
    }

    public ZYScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        topPaint = new Paint();
        topPaint.setAntiAlias(true);
        topPaint.setColor(topBgColor);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A negative scroll offset means overscroll at the top. The rectangle runs from that
        // offset down to 0.
        if(getScrollY() < 0) {
            canvas.drawRect(0, getScrollY(), getWidth(), 0, topPaint);
        }
        // Fires on every draw, not only when the offset changes.
        if(scrollListener != null) {
            scrollListener.onScrolled(getScrollY());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = totalDy = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = event.getX();
                float curY = event.getY();
                // Absolute distances build up over the whole gesture from the down event, so
                // direction is judged on total travel and not on the latest step.
                totalDx += Math.abs(curX - lastX);
                totalDy += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // When horizontal travel exceeds vertical travel, this returns false so the event
                // stays with the child.
                if(totalDx > totalDy) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setTopBgColor(int topBgColor) {
        this.topBgColor = topBgColor;
        topPaint.setColor(topBgColor);
        invalidate();
    }
}
