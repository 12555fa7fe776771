/*
 * Shows a three-dot loading indicator whose dots pulse one after another. On the first global
 * layout, a scale animation starts on the dot at currentIndex. Each time it ends, the listener
 * sets that dot back to the normal color and restarts the same animation object on the next dot,
 * wrapping from the third dot to the first. setVisibility cancels this loop when the view is
 * hidden and restarts it when the view becomes visible again. The dots read the two colors held by
 * the outer view.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.general.AnimationHelper;
import com.torbedor.read.R;

public class StorePopLoadingView extends LinearLayout {
    /**
     * Kept so setVisibility can cancel it. It stays null until the first layout, which also tells
     * setVisibility whether the loop has ever started.
     */
    public ScaleAnimation scaleAnimation;
    /**
     * Index of the dot now animating, kept in 0..2 by the modulo in onAnimationEnd.
     */
    public int currentIndex = 0;
    public int playingColor;
    public int normalColor;

    public StorePopLoadingView(Context context) {
        super(context);
        initViews();
    }

    public StorePopLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Stops the pulse for any value other than VISIBLE. It restarts the pulse only on a change
     * from not visible to visible, so calling with VISIBLE twice does not start a second loop.
     */
    @Override
    public void setVisibility(int v) {
        int oldVisibility = getVisibility();
        super.setVisibility(v);
        if (v != VISIBLE) {
            if (scaleAnimation != null) {
                scaleAnimation.cancel();
            }
            getChildAt(currentIndex).clearAnimation();
        } else if (oldVisibility != VISIBLE && scaleAnimation != null) {
            playAnimation();
        }
    }

    private void playAnimation() {
        // CycleInterpolator(0.5f) runs half a sine wave, so over the 300 ms the dot grows from 1x
        // toward 1.5x and returns to 1x, ending at its normal size.
        scaleAnimation = AnimationHelper.scaleView(getChildAt(currentIndex), 1F, 1.5F, 1F, 1.5F, 300, false, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                ((LoadingDot) getChildAt(currentIndex)).setActive(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The same Animation instance is reused: it is cleared from the finished dot,
                // reset, then started on the next dot, so one dot animates at a time.
                LoadingDot ldOld = (LoadingDot) getChildAt(currentIndex);
                ldOld.setActive(false);
                ldOld.clearAnimation();
                // 下一个动画
                currentIndex++;
                // Advances 0 to 1 to 2 and back to 0.
                currentIndex = currentIndex % 3;
                // 重置动画
                animation.reset();
                getChildAt(currentIndex).startAnimation(animation);
            }
        }, new CycleInterpolator(0.5f));
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        playingColor = getContext().getResources().getColor(R.color.pop_loading_animation_playing);
        normalColor = getContext().getResources().getColor(R.color.pop_loading_animation_normal);
        for (int i = 0; i < 3; i++) {
            LoadingDot loadingDot = new LoadingDot(getContext());
            addView(loadingDot);
        }
        // Starts after the first layout, so the dots have sizes. The listener removes itself so
        // later layouts don't start another loop.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                playAnimation();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Non-static inner class, so setActive can read the enclosing view's playingColor and
     * normalColor.
     */
    public class LoadingDot extends View {
        /**
         * Starts light gray until setActive first picks playingColor or normalColor.
         */
        public Paint dotPaint = new Paint();
        public int dotSize;

        public LoadingDot(Context context) {
            super(context);
            initPaint();
        }

        public LoadingDot(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPaint();
        }

        private void initPaint() {
            int padding = Util.dipToPixel(getContext(), 5);
            setPadding(padding, padding, padding, padding);
            dotPaint.setColor(Color.parseColor("#CCCCCC"));
            dotPaint.setStyle(Paint.Style.FILL);
            dotSize = Util.dipToPixel(getContext(), 8);
        }

        public void setActive(boolean active) {
            if (active) {
                dotPaint.setColor(playingColor);
            } else {
                dotPaint.setColor(normalColor);
            }
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Uses integer division: a dotSize of 8 dp is drawn as a radius of 4 dp at the view's
            // center, inside the 5 dp padding.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, dotSize / 2, dotPaint);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Adding the padding to the packed EXACTLY spec raises its size field. Each dot
            // becomes a square of dotSize plus left and right padding, e.g. 8 + 5 + 5 = 18 dp,
            // used for both width and height.
            int measureSpec = MeasureSpec.makeMeasureSpec(dotSize, MeasureSpec.EXACTLY);
            measureSpec = measureSpec + getPaddingLeft() + getPaddingRight();
            super.onMeasure(measureSpec, measureSpec);
        }
    }
}
