/*
 * Reports through the APP flag whether a rightward swipe should be left to an outer container.
 * This view sets the flag true only when it is scrolled fully left and the latest move went right.
 * onInterceptTouchEvent and onTouchEvent repeat the same tracking because a gesture's events may
 * reach either one, depending on whether a child or this view is handling it. The normal scroll
 * handling runs afterwards in both. Passing false to setIntercept stops the tracking and leaves
 * the flag as last set.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.torbedor.iReader.app.APP;

public class ZYHorizontalScrollView extends HorizontalScrollView {
    public ZYHorizontalScrollView(Context context) {
        super(context);
    }

    public ZYHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZYHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float touchStartX;
    public boolean intercept=true;

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!intercept) {
            return super.onInterceptTouchEvent(ev);
        }
        float x = ev.getX();
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Every new gesture starts with the flag cleared.
            APP.setEnableScrollToRight(false);
            touchStartX = x;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Allow scrolling to the right only when at the left edge and moving right
            int dx = (int) (touchStartX - x);
            // touchStartX is reset on every move, so dx is the step since the last event: going
            // from 100 to 130 gives dx -30, a rightward move.
            touchStartX = x;
            if (getScrollX() == 0 && dx < 0) {
                APP.setEnableScrollToRight(true);
            } else {
                APP.setEnableScrollToRight(false);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!intercept) {
            return super.onTouchEvent(ev);
        }
        float x = ev.getX();
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            APP.setEnableScrollToRight(false);
            touchStartX = x;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Allow scrolling to the right only when at the left edge and moving right
            int dx = (int) (touchStartX - x);
            touchStartX = x;
            if (getScrollX() == 0 && dx < 0) {
                APP.setEnableScrollToRight(true);
            } else {
                APP.setEnableScrollToRight(false);
            }
        }
        return super.onTouchEvent(ev);
    }
}
