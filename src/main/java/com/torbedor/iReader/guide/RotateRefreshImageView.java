/*
 * An image view that spins its image continuously, one full turn every 400 ms, until asked to
 * stop. startRefresh clears any pending stop and starts the repeating animation. That animation
 * writes the turn fraction into rotation and invalidates the view. onDraw rotates the canvas by
 * that fraction of 360 degrees. Once requestStop has been called, onDraw ends the animation when
 * rotation lands on a whole turn.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

public class RotateRefreshImageView extends AppCompatImageView {

    public float rotation;
    public RefreshAnimation refreshAnimation;
    /**
     * Set by requestStop and read in onDraw; startRefresh clears it again so an earlier stop
     * request cannot end a new spin.
     */
    public boolean stopRequested = false;


    public RotateRefreshImageView(Context context) {
        super(context);
        initAnimation();
    }

    public RotateRefreshImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    private void initAnimation() {
        refreshAnimation = new RefreshAnimation();
        refreshAnimation.setDuration(400);
    }

    public class RefreshAnimation extends Animation {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
                rotation = interpolatedTime;
                invalidate();
        }


        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setFillAfter(true);
            // Restarting each repeat from 0 with no limit gives a steady spin; only clearAnimation
            // in onDraw ends it.
            setRepeatMode(Animation.RESTART);
            setRepeatCount(Animation.INFINITE);
            setInterpolator(new LinearInterpolator());
        }
    }

    public void requestStop() {
        stopRequested = true;
    }

    public void startRefresh() {
        stopRequested = false;
        startAnimation(refreshAnimation);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // At rotation 0 or 1 the image is drawn upright (0 or 360 degrees), so stopping there
        // leaves it unrotated.
        canvas.rotate(rotation * 360, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        // stop only once a full turn has been completed
        if (stopRequested && (rotation == 0 || rotation == 1)) {
            clearAnimation();
        }
    }

}
