/*
 * Text view that plays a guide ripple: a solid dot at one end with up to three translucent rings
 * that grow as progress rises from 0 to 1. RippleAnimation writes each frame's interpolated time
 * into progress and redraws. playRipple resets the pass state and runs one-second passes, repeated
 * 8 more times. On some passes the whole content also slides in sideways.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.utils.Util;

public class GuiTextView extends AppCompatTextView {

    public GuiTextView(Context context) {
        super(context);
        init(context);
    }

    public GuiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Context context;
    public Paint paint;
    public float progress = 0;
    public RippleAnimation animation = new RippleAnimation();


    private void init(Context context) {
        this.context = context;
        paint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A draw at progress 1 ends a pass and bumps the count. The content slides only when the
        // count is a multiple of 3, so passes 1, 4 and 7 slide in and the others stay put.
        if (progress == 1) {
            frameCounter++;
            if (frameCounter % 3 == 0)
                fromRight = true;
            else
                fromRight = false;
        }
        // Example: width 200 at progress 0.25 shifts the content 150 px right, and the shift falls
        // to 0 as progress nears 1.
        float offsetX = fromRight ? getWidth() - progress * getWidth() : 0;

        int center = getHeight() / 2;
        if (rightAligned) {
            // When right-aligned, the dot is centered height/2 from the right edge and the shift
            // is negative instead: width 200 at progress 0.25 gives -150.
            center = getWidth() - getHeight() / 2;
            if (fromRight)
                offsetX = progress * getWidth() - getWidth();
        }
        canvas.translate(offsetX, 0);

        super.onDraw(canvas);
        paint.setAntiAlias(true);

        // During every third pass (count 2 mod 3) the rings draw at full size instead of growing,
        // while the slide still uses the real progress.
        if (frameCounter % 3 == 2)
            progress = 1;

        // The (int) cast applies to radius before the division, so ring sizes step in whole dp.
        // Example at progress 0.6: radius 60 gives a ring of 12 + 60/5 = 24dp, then the cap of 50
        // gives 22dp and the cap of 25 gives 17dp, all around the 12dp dot.
        float radius = progress * 100;
        if (progress > 0.5f) {
            if (radius > 75)
                radius = 75;
            paint.setARGB(76, 0xE8, 0x55, 0x4D);
            canvas.drawCircle(center, getHeight() / 2, Util.dipToPixel(context, 12 + (int) radius / 5), paint);
        }

        if (progress > 0.25f) {
            if (radius > 50)
                radius = 50;
            paint.setARGB(76, 0xE8, 0x55, 0x4D);
            canvas.drawCircle(center, getHeight() / 2, Util.dipToPixel(context, 12 + (int) radius / 5), paint);
        }

        if (progress > 0) {
            if (radius > 25)
                radius = 25;
            paint.setARGB(127, 0xE8, 0x55, 0x4D);
            canvas.drawCircle(center, getHeight() / 2, Util.dipToPixel(context, 12 + (int) radius / 5), paint);
        }
        paint.setARGB(255, 0xE8, 0x55, 0x4D);
        canvas.drawCircle(center, getHeight() / 2, Util.dipToPixel(context, 12), paint);
        paint.setTextSize(Util.dipToPixel(context, 18));
    }

    public static float applyProgress(GuiTextView touchView, float progress) {
        touchView.progress = progress;
        return progress;
    }

    public int frameCounter = 0;
    public boolean fromRight = true;
    public boolean rightAligned = false;

    public void playRipple(boolean isRight) {
        rightAligned = isRight;
        frameCounter = 0;
        fromRight = true;
        animation.setDuration(1000);
        startAnimation(animation);
    }

    public class RippleAnimation extends Animation {

        public RippleAnimation() {
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            applyProgress(GuiTextView.this, interpolatedTime);
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // initialize runs again after each startAnimation, so these settings hold on every
            // playRipple.
            setFillAfter(true);
            setRepeatMode(RESTART);
            // Eight repeats plus the first run make nine passes of one second each.
            setRepeatCount(8);
            setInterpolator(new DecelerateInterpolator());
            this.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // This resolves to the view's clearAnimation, which detaches the finished
                    // animation.
                    clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }

}
