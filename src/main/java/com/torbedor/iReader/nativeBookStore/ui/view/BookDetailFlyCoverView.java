/*
 * Flies a book cover bitmap from a start point to a fixed target point while scaling it up to full
 * cover size, and can play the same motion backwards. startFly stores the bitmap, start point and
 * starting scale, sets animating, and starts the shared FlyCoverAnimation. Each animation frame
 * writes progress and redraws, and dispatchDraw turns progress into a translation and a scale.
 * startFlyBack runs only after a startFly that set a non-zero start point. It clears animating, so
 * the same animation counts progress down from 1 to 0.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class BookDetailFlyCoverView extends View {

    /**
     * Duration in milliseconds, applied in FlyCoverAnimation.initialize.
     */
    private final long duration = 300;
    /**
     * Full cover size in pixels: the size reached at progress 1, and coverWidth is the denominator
     * of the starting scale.
     */
    private final int coverWidth = Util.dipToPixel(getContext(), 123);
    private final int coverHeight = Util.dipToPixel(getContext(), 164);

    private Bitmap bitmap;
    private Rect targetRect;
    private FlyCoverAnimation animation;

    private float progress;
    private int startX, startY, targetX, targetY;
    private Paint paint;
    private float scale;
    private boolean animating;

    public BookDetailFlyCoverView(Context context) {
        super(context);
        init();
    }

    public BookDetailFlyCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookDetailFlyCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // The offset grows from zero to the full start-to-target distance. Because the scale below
        // pivots on the rect's top-left corner, that corner ends exactly on (targetX, targetY).
        canvas.translate((targetX - startX) * progress, (targetY - startY) * progress);
        // Scale runs linearly from the starting scale to 1. For example, with scale 0.5 it is 0.5
        // at progress 0, 0.75 at 0.5 and 1 at 1.
        canvas.scale(scale + (1 - scale) * progress, scale + (1 - scale) * progress, startX, startY);
        canvas.drawBitmap(bitmap, null, targetRect, null);
    } 

    private void init() {
        animation = new FlyCoverAnimation();
        // The target position is fixed at construction; on KitKat and later, targetY is pushed
        // down by IMenu.MENU_HEAD_HEI.
        targetX = Util.dipToPixel(getContext(), 15);
        targetY = Util.dipToPixel(getContext(), 57.5f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            targetY += IMenu.MENU_HEAD_HEI;
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    /**
     * 回退动画
     */
    public void startFlyBack(Animation.AnimationListener listener) {
        // Needs a prior startFly (animating true) and a start point other than (0, 0); otherwise
        // there is nothing to fly back to.
        if (!animating || (startX == 0 && startY == 0)) {
            return;
        }
        if (animation == null) {
            return;
        }
        // Clearing the flag makes applyTransformation use 1 - interpolatedTime, which reverses the
        // motion.
        animating = false;
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }

    /**
     * 飞出动画
     */
    public void startFly(Bitmap cover, int startX, int startY, float scaleWidth, Animation.AnimationListener listener) {

        float orgScaleWidth = scaleWidth;
        // A non-positive width falls back to the store item width minus two horizontal margins.
        if (orgScaleWidth <= 0) {
            orgScaleWidth = getResources().getDimension(R.dimen.width_store_item) - StoreItemView.DEFAULT_HORIZONTAL_MARGIN * 2;
        }
        // For example, a 184 px start width with a 369 px coverWidth gives a scale of about 0.5.
        scale = orgScaleWidth / coverWidth;
        animating = true;
        if (cover != null && !cover.isRecycled()) {
            progress = 0;
            bitmap = cover;
            this.startX = startX;
            this.startY = startY;
            // The rect is anchored at the start point at full cover size; dispatchDraw shrinks it
            // by scale about that same corner.
            targetRect = new Rect(this.startX, this.startY, this.startX + coverWidth, this.startY + coverHeight);
            animation.setAnimationListener(listener);
            startAnimation(animation);
        } else {
            // 尚未读取到封面图片，直接不做任何动画
            progress = 1;
            // With no bitmap, dispatchDraw returns early, so this redraw only clears any earlier
            // cover.
            bitmap = null;
            invalidate();
        }
    }

    /**
     * Direction is read from animating on every frame, so one instance serves both the fly-out and
     * the fly-back.
     */
    private class FlyCoverAnimation extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (animating) {
                progress = interpolatedTime;
            } else {
                progress = 1 - interpolatedTime;
            }
            invalidate();

        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Set in initialize, which runs whenever the animation starts, so every run
            // decelerates over the same duration.
            setInterpolator(new DecelerateInterpolator());
            setDuration(duration);
        }
    }
}
