/*
 * Places a single body view inside the window at a chosen gravity and plays enter and exit
 * animations for top and bottom placement. Callers set the body view, the gravity and optionally
 * custom animations, then call build. TOP and BOTTOM go to the base class's title-bar and bottom
 * slots, while center and vertical-center left or right are added to the root with relative-layout
 * rules.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.torbedor.read.R;

/**
 * 展示子view的窗口 控制子view基本属性
 */
public class WindowGravity extends WindowBase {

    public View bodyView;
    public Animation enterAnimation, exitAnimation;
    /**
     * Must match one of the values handled in build exactly; a combined value such as TOP | LEFT
     * matches no case, so the body view is never added.
     */
    public int gravity;

    public WindowGravity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowGravity(Context context) {
        super(context);
    }

    public View getBodyView() {
        return bodyView;
    }

    /**
     * Requires setBodyView and setBodyGravity to have been called first, since both are read here.
     */
    public void build(int windowKey) {
        super.build(windowKey);
        // Runs before the body view is placed, whatever the gravity.
        enableAnimation();
        switch (gravity) {
            // TOP and BOTTOM keep the body view's own layout params; only the center cases replace
            // them.
            case Gravity.TOP:
                addTitleBar(bodyView);
                break;
            case Gravity.BOTTOM:
                addButtom(bodyView);
                break;
            case Gravity.CENTER:
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                bodyView.setLayoutParams(params);
                addRoot(bodyView);
                break;
            // Left and right both get vertical centering in these params. Right also aligns to the
            // parent's right edge.
            case Gravity.CENTER_VERTICAL | Gravity.RIGHT:
            case Gravity.CENTER_VERTICAL | Gravity.LEFT:
                LayoutParams leftLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                if (gravity == (Gravity.CENTER_VERTICAL | Gravity.RIGHT)) {
                    leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                bodyView.setLayoutParams(leftLayoutParams);
                addRoot(bodyView);
                break;
        }
    }

    public void setBodyGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void onCloseAnimation() {
        switch (gravity) {
            case Gravity.TOP:
                // Only TOP and BOTTOM have exit animations; a custom animation set with
                // setCloseAnimation takes precedence over the default resource.
                onCloseTitleAnimation(exitAnimation != null ? exitAnimation : AnimationUtils.loadAnimation(
                        getContext(), R.anim.slide_out_top));
                break;
            case Gravity.BOTTOM:
                onCloseButtomAnimation(exitAnimation != null ? exitAnimation : AnimationUtils.loadAnimation(
                        getContext(), R.anim.options_panel_exit));
                break;
        }
    }

    public void onEnterAnimation() {
        switch (gravity) {
            case Gravity.TOP:
                // A custom animation from setStartAnimation takes precedence; other gravities
                // start without animation.
                onStartTitleAnimation(enterAnimation != null ? enterAnimation : AnimationUtils.loadAnimation(
                        getContext(), R.anim.slide_in_top));
                break;
            case Gravity.BOTTOM:
                onStartButtomAnimation(enterAnimation != null ? enterAnimation : AnimationUtils.loadAnimation(
                        getContext(), R.anim.options_panel_enter));
                break;
        }
    }

    public void setStartAnimation(Animation animation) {
        enterAnimation = animation;
    }

    public void setCloseAnimation(Animation animation) {
        exitAnimation = animation;
    }

}
