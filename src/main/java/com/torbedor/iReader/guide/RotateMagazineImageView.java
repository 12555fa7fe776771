/*
 * An image view that turns its image half a turn about its centre over 300 ms, and back again.
 * rotateForward and rotateBack set the direction and restart one shared animation. On each frame
 * the animation writes a fraction from 0 to 1 into rotation. onDraw then turns the canvas by that
 * fraction of 180 degrees before drawing the image.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 期刊引导动画
 */


public class RotateMagazineImageView extends AppCompatImageView {

    public float rotation;
    public MagazineAnimation rotateAnimation;
    /**
     * The animation reads this on every frame to choose the direction.
     */
    public boolean forward = false;

    public RotateMagazineImageView(Context context) {
        super(context);
        initAnimation();
    }

    public RotateMagazineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    private void initAnimation() {
        rotateAnimation = new MagazineAnimation();
        rotateAnimation.setDuration(300);
    }

    public class MagazineAnimation extends Animation {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if(forward){
                rotation = interpolatedTime;
            } else {
                // Going back covers the same time from 1 to 0; for example, at interpolatedTime
                // 0.25 rotation is 0.75, which is 135 degrees.
                rotation = (1 - interpolatedTime);
            }
            invalidate();
        }


        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Fill-after and a linear interpolator are set each time the animation is initialised
            // at start.
            setFillAfter(true);
            setInterpolator(new LinearInterpolator());
        }
    }

    public void rotateForward() {
        forward = true;
        // clearAnimation followed by startAnimation restarts from the beginning, so a turn started
        // while another is still running begins from its own start position.
        clearAnimation();
        startAnimation(rotateAnimation);
    }

    public void rotateBack() {
        forward = false;
        clearAnimation();
        startAnimation(rotateAnimation);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // rotation keeps its last value after the animation ends, so the image stays at 0 or 180
        // degrees.
        canvas.rotate(rotation * 180, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

}
