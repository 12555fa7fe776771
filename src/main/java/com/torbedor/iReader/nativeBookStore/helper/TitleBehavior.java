/*
 * Maps the vertical nested scroll of a view inside a CoordinatorLayout to the background alpha of
 * the ShadowLinearLayout with id home_tab_content inside the child, through an offset kept between
 * 0 and maxScrollOffset. Scroll steps move the offset directly. When a gesture, or the fling after
 * it, stops, an animator snaps the offset to 0 or to the maximum. A new scroll cancels that
 * animator, and hasFling tells the stop handler whether a fling is still to come.
 */
package com.torbedor.iReader.nativeBookStore.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.ui.view.ShadowLinearLayout;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class TitleBehavior extends CoordinatorLayout.Behavior<ViewGroup> {
    public ShadowLinearLayout contentView;
    public float maxScrollOffset;
    /**
     * Pixels scrolled so far, clamped to 0..maxScrollOffset; the alpha passed on is currentOffset
     * / maxScrollOffset.
     */
    public float currentOffset = 0;
    public ValueAnimator offsetAnimator;
    public boolean isCollapsed;
    public boolean hasFling;

    private void initMaxScrollOffset() {
        maxScrollOffset = Util.dipToPixel(APP.getAppContext(), 70);
    }


    public TitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaxScrollOffset();
    }

    public TitleBehavior(){
        initMaxScrollOffset();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, ViewGroup child, int layoutDirection) {
        // Looked up once, on the first layout, and cached for all later callbacks.
        if (contentView==null){
            contentView = (ShadowLinearLayout) child.findViewById(R.id.home_tab_content);
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull ViewGroup child,
                                       @NonNull View directTargetChild,
                                       @NonNull View target, int nestedScrollAxes, int type) {
        // Stops a running snap so its update listener no longer overwrites currentOffset while the
        // finger scrolls.
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedScroll(@NonNull final CoordinatorLayout coordinatorLayout,
                               @NonNull final ViewGroup child,
                               @NonNull final View target, final int dxConsumed, final int dyConsumed,
                               final int dxUnconsumed, final int dyUnconsumed, int type) {
        currentOffset += dyConsumed;
        // Example with maxScrollOffset 210: offset 200 plus dyConsumed 30 gives 230, clamped to
        // 210; offset 10 plus -30 gives 0.
        currentOffset = Math.max(Math.min(maxScrollOffset, currentOffset), 0);
        // Unconsumed distance means the scrolling view hit an edge: positive leftover pins the
        // offset at the maximum (alpha 1), and negative leftover pins it at 0 (alpha 0).
        if (dyUnconsumed > 0) {
            currentOffset = maxScrollOffset;
        } else if (dyUnconsumed < 0) {
            currentOffset = 0;
        }

        contentView.setBackgroundAlpha(currentOffset / maxScrollOffset);
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull ViewGroup child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // Marks that a fling follows this gesture, so the touch-type stop skips the snap and
        // leaves it to the stop that ends the fling.
        hasFling = true;
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                   @NonNull final ViewGroup child,
                                   @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);

        // Runs for the non-touch stop that ends a fling, or for a touch stop with no fling.
        if (ViewCompat.TYPE_NON_TOUCH == type || !hasFling) {
            if (offsetAnimator != null) {
                offsetAnimator.cancel();
            }

            // The snap target depends on the halfway point: with a maximum of 210, offset 120
            // animates to 210, and offset 105 animates to 0 because 105 is not above 105.
            if (currentOffset > maxScrollOffset / 2) {
                offsetAnimator = ValueAnimator.ofFloat(currentOffset, maxScrollOffset);
            } else {
                offsetAnimator = ValueAnimator.ofFloat(currentOffset, 0);
            }
            offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentOffset = (float) animation.getAnimatedValue();
                    contentView.setBackgroundAlpha(currentOffset /maxScrollOffset);
                }
            });
            offsetAnimator.setDuration(400);
            // When the offset already sits at the maximum there is nothing to animate, so the
            // animator is not started.
            if (currentOffset != maxScrollOffset) {
                offsetAnimator.start();
            }
        }
        // Cleared after each stop so the next gesture starts with no pending fling.
        hasFling = false;
    }
}
