package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The app bar behavior of the store pages: a fling of the content moves the bar at half speed.
 */
public class SlowBehavior extends AppBarLayout.Behavior {

    public static final float FLING_FACTOR = 0.5f;

    public SlowBehavior() {
    }

    public SlowBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                 @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(coordinatorLayout, child, target, velocityX * FLING_FACTOR,
                velocityY * FLING_FACTOR, consumed);
    }
}
