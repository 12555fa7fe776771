/*
 * A floating window that places one caller-supplied body view at a fixed rectangle inside its
 * root, given by left and top margins plus a width and height. The body view scales in from a
 * pivot when the window opens and fades out when it closes. setBodyView must be called before
 * build, because build lays out and attaches that view. A click listener given to the window is
 * handed to the body view during build rather than kept on the window itself. Hit testing in
 * contains covers only the body view's bounds.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class WindowSite extends AbsWindow {
    public int leftMargin, topMargin;
    public int width;
    public int height;
    /**
     * These are pivot fractions for the enter scale animation, relative to the body view's own
     * size; they are set through setWindowPivotY.
     */
    public float pivotX, pivotY;
    public OnClickListener clickListener;
    public View bodyView;

    public void setBodyView(View view) {
        bodyView = view;
    }

    public WindowSite(Context context, int leftMargin, int topMargin, int width, int height) {
        super(context);
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.width = width;
        this.height = height;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }


    @Override
    public void build(int orientation_Set) {
        super.build(orientation_Set);
        enableAnimation();
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(width, height);
        llp.leftMargin = leftMargin;
        llp.topMargin = topMargin;
        bodyView.setLayoutParams(llp);
        addRoot(bodyView);
        if (clickListener != null) {
            bodyView.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean contains(float x, float y) {
        boolean inRect = false;
        // The bounds are in the body view's parent coordinates, so x and y must be in that same
        // space; the float coordinates are truncated to int before the test.
        Rect rect = new Rect(bodyView.getLeft(), bodyView.getTop(), bodyView.getRight(), bodyView.getBottom());
        if (rect.contains((int) x, (int) y)) {
            inRect = true;
        }
        return inRect;
    }

    @Override
    public void onCloseAnimation() {
        // Closing fades the body view from full opacity to one tenth over 300 ms, slowing toward
        // the end.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.1f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(300);
        onCloseAnimation(bodyView, animation);
    }

    @Override
    public void onEnterAnimation() {
        // The view grows from nothing to 105% of its size, while its alpha rises from 0.5 to 1;
        // the pivot comes from the two fields set by setWindowPivotY.
        ScaleAnimation scale = new android.view.animation.ScaleAnimation(0.0f, 1.05f, 0.0f, 1.05f
                , Animation.RELATIVE_TO_SELF, pivotY, Animation.RELATIVE_TO_SELF, pivotX);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        scale.setInterpolator(interpolator);
        AlphaAnimation alpha = new AlphaAnimation(0.5f, 1f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        // The duration set on the set is applied to both child animations, so each one runs for
        // 200 ms.
        set.setDuration(200);

        onOpenAnimation(bodyView, set);
    }


    public void setWindowPivotY(float f, float y) {
        pivotX = f;
        pivotY = y;
    }

    public WindowSite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowSite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
