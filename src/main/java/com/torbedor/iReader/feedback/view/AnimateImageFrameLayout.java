/*
 * Frame that zooms an image from a thumbnail's on-screen rect to a rect fitted inside this view
 * and back, fading a black backdrop in step. setSourceImage must come first: it stores the
 * thumbnail rect, computes a rect where the bitmap covers the thumbnail, and builds the animation
 * that writes interpolatedTime. onMeasure computes the fitted rect. zoomIn and zoomOut start the
 * animation, and each dispatchDraw lets it step, then interpolates the clip and the bitmap bounds
 * between the thumbnail and fitted states. When progress reaches its end, dispatchDraw marks the
 * run finished and tells the listener. Children are drawn last in every branch, so they sit on
 * top.
 */
package com.torbedor.iReader.feedback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.animation.IreaderAnimation;

import util.BitmapUtil;

public class AnimateImageFrameLayout extends FrameLayout {

    /**
     * Passed to setDuration, so opening runs twice as long as closing.
     */
    public final long openDuration = 400;
    public final long closeDuration = 200;
    public OnImageAnimateListener listener;
    public Paint paint;
    /**
     * Progress from 0 to 1. At 0 the image is in its thumbnail state over a transparent backdrop,
     * and at 1 it is fitted over opaque black.
     */
    public float interpolatedTime;
    public Bitmap bitmap;
    /**
     * The start fields hold the thumbnail rect exactly as passed to setSourceImage.
     */
    public int startX;
    public int startY;
    public int startWidth;
    public int startHeight;
    /**
     * The current fields hold the bitmap fitted and centered inside this view, set in onMeasure.
     */
    public int currentX;
    public int currentY;
    public int currentWidth;
    public int currentHeight;
    /**
     * The target fields hold the bitmap scaled to cover the thumbnail rect and centered on it, so
     * clipping it to the start rect reproduces a center-cropped thumbnail.
     */
    public int targetX;
    public int targetY;
    public int targetWidth;
    public int targetHeight;
    public int bitmapWidth;
    public int bitmapHeight;
    public IreaderAnimation zoomAnimation;
    public Rect targetRect = new Rect();
    public Rect currentRect = new Rect();
    /**
     * Set once interpolatedTime reaches the end value for the current direction. From then on
     * dispatchDraw draws only the backdrop and children.
     */
    public boolean animationFinished = false;
    public boolean opening = true;

    public AnimateImageFrameLayout(@NonNull Context context) {
        super(context);
    }

    public AnimateImageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimateImageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Without a valid bitmap there is nothing to animate, so it paints an opaque backdrop and
        // draws the children only.
        if (BitmapUtil.isInvalid(bitmap)) {
            canvas.drawColor(Color.BLACK);
            super.dispatchDraw(canvas);
            return;
        }
        // Backdrop alpha follows progress. For example, at 0.5 the alpha is (int)(0.5*255) = 127.
        canvas.drawColor(Color.argb((int) (interpolatedTime*0xff), 0, 0, 0));

        if (animationFinished) {
            super.dispatchDraw(canvas);
            return;
        }

        if (zoomAnimation != null) {
            // Lets zoomAnimation step before interpolatedTime is read below, since its
            // applyTransformation is what writes that field.
            zoomAnimation.onCallDraw(this);
        }

        LOG.I("ZoomImage", "mInterpolatedTime:" + interpolatedTime);

        // The finishing frame still falls through and draws the bitmap at the final rects. The
        // listener is called from inside this draw pass.
        if (opening && interpolatedTime == 1) {
            animationFinished = true;
            if (listener != null) {
                listener.onZoomIn();
            }
        }else if (!opening && interpolatedTime == 0){
            animationFinished = true;
            if (listener != null) {
                listener.onZoomOut();
            }
        }

        // The clip runs from the thumbnail rect at 0 to the fitted rect at 1. The bitmap bounds
        // run from the covering rect at 0 to the same fitted rect at 1. For example, with startX
        // 100 and currentX 0 at time 0.5, the clip's left edge is (0-100)*0.5+100 = 50.
        int tempCurrentX = (int) interpolate(currentX, startX);
        int tempCurrentY = (int) interpolate(currentY, startY);
        int tempCurrentWidth = (int) interpolate(currentWidth, startWidth);
        int tempCurrentHeight = (int) interpolate(currentHeight, startHeight);
        int tempTargetX = (int) interpolate(currentX, targetX);
        int tempTargetY = (int) interpolate(currentY, targetY);
        int tempTargetWidth = (int) interpolate(currentWidth, targetWidth);
        int tempTargetHeight = (int) interpolate(currentHeight, targetHeight);
        currentRect.set(tempCurrentX, tempCurrentY, tempCurrentX + tempCurrentWidth, tempCurrentY + tempCurrentHeight);
        targetRect.set(tempTargetX, tempTargetY, tempTargetX + tempTargetWidth, tempTargetY + tempTargetHeight);
        // When both rects coincide, as at time 1, clipping is skipped. Otherwise the clip hides
        // the part of the covering bitmap that extends past the thumbnail.
        if (!currentRect.equals(targetRect)) {
            canvas.clipRect(currentRect);
        }
        canvas.drawBitmap(bitmap, null, targetRect, paint);

        super.dispatchDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (BitmapUtil.isInvalid(bitmap)) {
            return;
        }

        // Compares height-to-width ratios. A view taller than the bitmap fits width and centers
        // vertically, otherwise it fits height and centers horizontally. For a 1080x1920 view and
        // a 1000x500 bitmap, 1.78 > 0.5 gives width 1080, height 1080*500/1000 = 540, and y =
        // (1920-540)/2 = 690.
        float currentRatio = getMeasuredHeight() * 1f / getMeasuredWidth();
        float targetRatio = bitmapHeight * 1f / bitmapWidth;

        if (currentRatio > targetRatio) {
            currentWidth = getMeasuredWidth();
            currentHeight = currentWidth * bitmapHeight / bitmapWidth;
            currentX = 0;
            currentY = (getMeasuredHeight() - currentHeight) / 2;

        }else {
            currentHeight = getMeasuredHeight();
            currentWidth = currentHeight * bitmapWidth / bitmapHeight;
            currentX = (getMeasuredWidth() - currentWidth) / 2;
            currentY = 0;
        }
    }

    // Goes from start (time 0) to end (time 1)
    private float interpolate(float end, float start) {
        return (end - start) * interpolatedTime + start;
    }

    public void setOnImageAnimateListener (OnImageAnimateListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before zoomIn animates, because only this method creates zoomAnimation. It also
     * replaces the paint with one that filters and dithers the scaled bitmap.
     */
    public void setSourceImage(Bitmap bitmap, int x, int y, int width, int height) {
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        this.bitmap = bitmap;
        this.startX = x;
        this.startY = y;
        this.startWidth = width;
        this.startHeight = height;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();

        // Builds a cover fit of the thumbnail. For a 200x200 thumbnail at (100,300) and a 1000x500
        // bitmap, 0.5 is not above 1, so height is 200, width is 1000*200/500 = 400, targetX is
        // 100-(400-200)/2 = 0, and targetY is 300.
        float bitmapRatio = bitmapHeight * 1f / bitmapWidth;
        float targetRatio = height * 1f / width;

        if (bitmapRatio > targetRatio) {
            targetWidth = width;
            targetHeight = width * bitmapHeight / bitmapWidth;
            targetX = x;
            targetY = y - (targetHeight - height) / 2;
        }else {
            targetWidth = bitmapWidth * height / bitmapHeight;
            targetHeight = height;
            targetX = x - (targetWidth - width) / 2;
            targetY = y;
        }

        zoomAnimation = new IreaderAnimation() {
            @Override
            public void applyTransformation(float interpolatedTime) {
                // Opening uses the raw progress. Closing inverts it, so the same interpolation
                // plays backwards from 1 to 0.
                if (opening) {
                    AnimateImageFrameLayout.this.interpolatedTime = interpolatedTime;
                } else {
                    AnimateImageFrameLayout.this.interpolatedTime = 1-interpolatedTime;
                }
                LOG.I("ZoomImage", "mInterpolatedTime Animate:" + AnimateImageFrameLayout.this.interpolatedTime);
            }

            @Override
            public void cancel() {
                super.cancel();
            }
        };
    }

    public void zoomIn () {
        // When the bitmap is invalid and a listener is set, it reports completion at once without
        // animating.
        if (BitmapUtil.isInvalid(bitmap)) {
            if (listener != null) {
                listener.onZoomIn();
                return;
            }
        }
        // Both flags are reset before starting, so the next dispatchDraw interpolates again
        // instead of only drawing the children.
        opening = true;
        animationFinished = false;
        zoomAnimation.reset();
        zoomAnimation.setDuration(openDuration);
        zoomAnimation.start();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void zoomOut() {
        if (BitmapUtil.isInvalid(bitmap) || zoomAnimation == null) {
            if (listener != null) {
                listener.onZoomOut();
            }
            return;
        }
        // Skips only when a close has already completed. A call made mid-close restarts the close
        // animation.
        if (opening || !animationFinished) {
            opening = false;
            animationFinished = false;
            zoomAnimation.reset();
            zoomAnimation.setDuration(closeDuration);
            zoomAnimation.start();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface OnImageAnimateListener {
        void onZoomIn();
        void onZoomOut();
    }
}
