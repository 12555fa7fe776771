/*
 * A SwipeRefreshLayout whose spinner travels from 80dp above the top to 40dp below it. It passes
 * on only half of each nested vertical scroll, so the parent sees half the distance the finger
 * moved.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.utils.Util;

import java.lang.reflect.Field;

public class SlowSwipeRefresh extends SwipeRefreshLayout {

    private static final int HALF_OFFSET = 2;

    public SlowSwipeRefresh(Context context) {
        super(context);
        setupProgressOffset();
    }

    public SlowSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupProgressOffset();
    }

    private void setupProgressOffset(){
        setProgressViewOffset(false,
                -Util.dipToPixel(getContext(), 80),
                Util.dipToPixel(getContext(), 40));

    }

    /**
     * Reads the private mCircleView field by reflection; if the field is missing or can't be read,
     * it prints the stack trace and returns null.
     */
    public ImageView getProgressView() {
        try {
            Field field = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            field.setAccessible(true);
            return (ImageView) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Integer division, so odd values round toward zero: 7 becomes 3 and −7 becomes −3.
        super.onNestedScroll(target, dxConsumed, dyConsumed / HALF_OFFSET, dxUnconsumed, dyUnconsumed / HALF_OFFSET);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
    }
}
