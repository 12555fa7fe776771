/*
 * Shows and hides its content with a 150 ms scale-and-fade animation: growing from 90% to full
 * size while fading in, or the reverse. The animation sets are built lazily in a task posted from
 * onMeasure, because their pivot uses the measured centre. If the sets are not ready, show marks a
 * pending show and forces layout, and the posted task starts that show once the sets exist. hide
 * runs on the main thread and gives the listener to the hide animation, or calls it at once if
 * that animation was never built.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;

public class FeeShowAnimView extends FrameLayout {

    public AnimationSet showAnimation;
    public AnimationSet hideAnimation;
    /**
     * Set by show and cleared when the posted setup starts the deferred animation, or by hide.
     */
    public boolean pendingShow;

    public FeeShowAnimView(Context context) {
        super(context);
    }

    public FeeShowAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeeShowAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs on every measure, but each set is only built while it is still null.
        initAnimations();
    }

    private void initAnimations() {
        APP.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (showAnimation == null) {
                    // Passing true makes the child animations share the set's interpolator.
                    showAnimation = new AnimationSet(true);
                    showAnimation.setDuration(150L);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, getWidth() / 2, getHeight() / 2);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    showAnimation.addAnimation(scaleAnimation);
                    showAnimation.addAnimation(alphaAnimation);

                    if (pendingShow) {
                        pendingShow = false;
                        setVisibility(VISIBLE);
                        startAnimation(showAnimation);
                    }
                }
                if (hideAnimation == null) {
                    hideAnimation = new AnimationSet(true);
                    hideAnimation.setDuration(150L);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, getWidth() / 2, getHeight() / 2);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    hideAnimation.addAnimation(scaleAnimation);
                    hideAnimation.addAnimation(alphaAnimation);
                }
            }
        });
    }

    public void show() {
        // 动画在onMeasure之后才会创建，先标记等待显示
        pendingShow = true;
        // 触发布局
        setVisibility(INVISIBLE);
        if (showAnimation != null) {
            setVisibility(VISIBLE);
            startAnimation(showAnimation);
        } else {
            // Marks this view for measuring in the next layout pass, whose onMeasure posts the
            // setup task that honours pendingShow.
            forceLayout();
        }
    }

    public void hide(final Animation.AnimationListener listener) {
        APP.postToMainThread(new Runnable() {
            @Override
            public void run() {
                pendingShow = false;
                if (hideAnimation == null) {
                    // Called with a null animation; hide itself never changes visibility, so
                    // hiding the view is up to the listener.
                    listener.onAnimationEnd(null);
                } else {
                    hideAnimation.setAnimationListener(listener);
                    startAnimation(hideAnimation);
                }
            }
        });
    }
}
