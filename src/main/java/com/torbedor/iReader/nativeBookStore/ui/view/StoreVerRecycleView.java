/*
 * Lets a sideways-scrolling child inside this vertical list take horizontal drags. When a touch
 * lands on a child tagged with store_recycleview_tag, handleTouch compares the move against the
 * last anchor point. A mostly horizontal move makes the parent stop intercepting and this list
 * decline to intercept; otherwise normal RecyclerView interception applies.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

public class StoreVerRecycleView extends RecyclerView {
    public float touchSlop = ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop() / 2;
    public float lastX;
    public float lastY;
    public float sumDx;
    public float sumDy;
    public float totalDistance;


    public StoreVerRecycleView(Context context) {
        super(context);
    }

    public StoreVerRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private void resetTracking() {
        sumDx = 0.0F;
        sumDy = 0.0F;
        totalDistance = 0.0F;
    }

    /**
     * Returns true only for a non-DOWN event whose horizontal change from the anchor exceeds its
     * vertical change. For example, anchor (100,200) and event (70,210) give 30 against 10. The
     * anchor moves only on vertical-dominant events, so horizontal ones keep measuring from the
     * same point.
     */
    public boolean handleTouch(MotionEvent event) {
        boolean shouldDelta = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            resetTracking();
        } else {
            float deltaX = lastX - event.getX();
            float deltaY = lastY - event.getY();
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                getParent().requestDisallowInterceptTouchEvent(true);
                shouldDelta = true;
            } else {
                sumDx += Math.abs(deltaX);
                sumDy += Math.abs(deltaY);
                totalDistance += Math.hypot(deltaX, deltaY);
                lastX = event.getX();
                lastY = event.getY();
            }
        }
        return shouldDelta;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        View v = findChildViewUnder(e.getX(), e.getY());
        // handleTouch runs only while the touch is over a tagged child, so the anchor and sums are
        // updated only there.
        if(v != null&& v.getTag(R.id.store_recycleview_tag) != null&& handleTouch(e)) {
            // Clears the pager's static touchDown flag before leaving the gesture to the child.
            ZYViewPager.touchDown = false;
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }
}
