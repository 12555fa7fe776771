/*
 * A horizontal store RecyclerView that, on each press, asks the page root not to intercept the
 * gesture, and that can be forced to a fixed height.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * 书城横向滑动的 RecycleView
 * 可通过 setHeight 固定高度
 */

public class StoreHorRecycleView extends RecyclerView {

    public int height;

    public StoreHorRecycleView(Context context) {
        super(context);
        setupView();
    }

    public StoreHorRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
        // Puts the initial value 0 under the store RecyclerView tag key.
        setTag(R.id.store_recycleview_tag, 0);
        setNestedScrollingEnabled(false);
        setHasFixedSize(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // On each press, asks the view with id page_root_view to stop intercepting so swipes
            // reach this list; this needs an Activity context, and any failure is printed and the
            // event still dispatches.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                Activity activity = (Activity) getContext();
                ViewParent view = (ViewParent) activity.findViewById(R.id.page_root_view);
                view.requestDisallowInterceptTouchEvent(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Clears both app-wide edge-scroll flags each time interception is checked; nothing in
        // this class turns them back on.
        APP.setEnableScrollToLeft(false);
        APP.setEnableScrollToRight(false);
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Only a positive height overrides the result; zero leaves RecyclerView's own measurement
        // in place.
        if (this.height > 0) {
            setMeasuredDimension(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * 设置固定高度, 大于 0 时生效
     *
     * @param height 高度
     */

    public void setHeight(int height) {
        this.height = height;
    }
}
