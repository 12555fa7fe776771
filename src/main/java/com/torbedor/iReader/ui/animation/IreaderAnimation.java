package com.torbedor.iReader.ui.animation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * An animation driven by its view's drawing: the view calls onCallDraw from onDraw, which works
 * out the interpolated time, hands it to applyTransformation and asks for the next frame until
 * the animation ends.
 */
public abstract class IreaderAnimation {

    public interface IreaderAnimationListener {
        void onAnimationStart(IreaderAnimation animation);

        void onAnimationEnd(IreaderAnimation animation);

        void onAnimationRepeat(IreaderAnimation animation);
    }

    public long duration = 300;
    public long startOffset;
    public long startTime = -1;
    public boolean started;
    public boolean ended;
    public boolean initialized;
    public Interpolator interpolator = new AccelerateDecelerateInterpolator();
    public IreaderAnimationListener listener;

    /** Called with the interpolated time, 0 at the start and 1 at the end. */
    public abstract void applyTransformation(float interpolatedTime);

    public void initialize() {
        initialized = true;
    }

    public void setDuration(long duration) {
        this.duration = Math.max(0, duration);
    }

    public long getDuration() {
        return duration;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setAnimationListener(IreaderAnimationListener listener) {
        this.listener = listener;
    }

    /** Starts on the next frame drawn. */
    public void start() {
        startTime = AnimationUtils.currentAnimationTimeMillis() + startOffset;
        started = false;
        ended = false;
    }

    public void reset() {
        startTime = -1;
        started = false;
        ended = false;
        initialized = false;
    }

    public void cancel() {
        if (started && !ended && listener != null) {
            listener.onAnimationEnd(this);
        }
        ended = true;
        startTime = -1;
    }

    public boolean hasStarted() {
        return started;
    }

    public boolean hasEnded() {
        return ended;
    }

    /** Advances the animation for the frame the view is drawing; asks the view for more frames. */
    public void onCallDraw(View view) {
        if (startTime < 0 || ended) {
            return;
        }
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (now < startTime) {
            view.postInvalidateOnAnimation();
            return;
        }
        if (!initialized) {
            initialize();
        }
        if (!started) {
            started = true;
            if (listener != null) {
                listener.onAnimationStart(this);
            }
        }
        float normalized = duration == 0 ? 1f : Math.min(1f, (float) (now - startTime) / duration);
        applyTransformation(interpolator != null ? interpolator.getInterpolation(normalized) : normalized);
        if (normalized >= 1f) {
            ended = true;
            if (listener != null) {
                listener.onAnimationEnd(this);
            }
        } else {
            view.postInvalidateOnAnimation();
        }
    }
}
