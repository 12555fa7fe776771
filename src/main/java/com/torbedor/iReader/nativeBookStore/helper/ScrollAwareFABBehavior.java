/*
 * Hides a FloatingActionButton while nested-scrolling content in its CoordinatorLayout moves
 * toward its end, and shows the button again on scroll back only if the button has a view tag. An
 * optional linked view is hidden with the button and is not shown again by this class.
 */
package com.torbedor.iReader.nativeBookStore.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    public View linkedView;

    /**
     * CoordinatorLayout skips GONE children when it dispatches nested scrolls, so forcing
     * INVISIBLE keeps this behavior receiving the scroll that shows the button again.
     */
    public FloatingActionButton.OnVisibilityChangedListener hideListener = new FloatingActionButton.OnVisibilityChangedListener() {
        @Override
        public void onHidden(FloatingActionButton fab) {
            fab.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * CoordinatorLayout uses this two-argument signature when the behavior is named in a layout
     * attribute.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
    }

    public void setLinkedView(View view){
        linkedView = view;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull FloatingActionButton child,
                                       @NonNull View directTargetChild,
                                       @NonNull View target, int nestedScrollAxes, int type) {
        // Only a purely vertical axes value is accepted here; any other combination is left to the
        // superclass.
        return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedScroll(@NonNull final CoordinatorLayout coordinatorLayout,
                               @NonNull final FloatingActionButton child,
                               @NonNull final View target, final int dxConsumed, final int dyConsumed,
                               final int dxUnconsumed, final int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // The VISIBLE check keeps each further scroll step from restarting the hide animation.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide(hideListener);
            if (linkedView != null){
                linkedView.setVisibility(View.INVISIBLE);
            }
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE && child.getTag() != null) {
            child.show();
        }
    }
}
