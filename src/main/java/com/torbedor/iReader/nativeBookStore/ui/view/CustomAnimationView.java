package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.ui.animation.IreaderAnimation;

/**
 * A store item view that fades its loaded cover in over the default one: mInterpolatedTime runs
 * from 0 to 1 while mCoverAnimation plays, advanced by the subclass's onDraw.
 */
public class CustomAnimationView extends View {

    public static final int COVER_FADE_DURATION = 300;

    public float mInterpolatedTime;
    public IreaderAnimation mCoverAnimation;

    public CustomAnimationView(Context context) {
        super(context);
    }

    public CustomAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts the cover fade from the beginning. */
    public void startAnimation() {
        if (mCoverAnimation == null) {
            mCoverAnimation = new IreaderAnimation() {
                @Override
                public void applyTransformation(float interpolatedTime) {
                    mInterpolatedTime = interpolatedTime;
                }
            };
        }
        mCoverAnimation.reset();
        mCoverAnimation.setDuration(COVER_FADE_DURATION);
        mInterpolatedTime = 0;
        mCoverAnimation.start();
        invalidate();
    }

    /** Stops any fade and shows the default cover again. */
    public void resetAnimation() {
        if (mCoverAnimation != null) {
            mCoverAnimation.reset();
        }
        mInterpolatedTime = 0;
    }
}
