package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * An app bar that can be kept from expanding: while canExpand is off, scrolling the content down
 * and dragging the bar leave it collapsed, only collapsing (scrolling up) moves it.
 */
public class OnlyScrollUpAppBarLayout extends AppBarLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(OnlyScrollUpAppBarLayout layout, int verticalOffset);
    }

    public boolean canExpand = true;
    /** The first reset of the bar expands it; later resets keep the state it has. */
    public boolean isFirstResetExpand = true;

    public OnlyScrollUpAppBarLayout(Context context) {
        super(context);
    }

    public OnlyScrollUpAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public void setIsFirstResetExpand(boolean isFirstResetExpand) {
        this.isFirstResetExpand = isFirstResetExpand;
    }

    public void addOnOffsetChangedListener(final OnOffsetChangedListener listener) {
        super.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                listener.onOffsetChanged(OnlyScrollUpAppBarLayout.this, verticalOffset);
            }
        });
    }

    @NonNull
    @Override
    public CoordinatorLayout.Behavior<AppBarLayout> getBehavior() {
        Behavior behavior = new Behavior() {
            @Override
            public void onNestedScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, View target,
                                       int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                       int type, int[] consumed) {
                if (!canExpand && dyUnconsumed < 0) {
                    return;
                }
                super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed,
                        dyUnconsumed, type, consumed);
            }
        };
        behavior.setDragCallback(new Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return canExpand;
            }
        });
        return behavior;
    }
}
