package com.torbedor.iReader.ui.general;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Starts simple view animations: a vertical move and a scale about the view's centre.
 */
public class AnimationHelper
{
    public static TranslateAnimation translateViewY(View view, float fromY, float toY, long duration, boolean fillAfter,
            Animation.AnimationListener listener)
    {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        if (listener != null)
        {
            animation.setAnimationListener(listener);
        }
        if (view != null)
        {
            view.startAnimation(animation);
        }
        return animation;
    }

    public static ScaleAnimation scaleView(View view, float fromX, float toX, float fromY, float toY, long duration,
            Boolean fillAfter, Animation.AnimationListener listener)
    {
        return scaleView(view, fromX, toX, fromY, toY, duration, fillAfter, listener, null);
    }

    public static ScaleAnimation scaleView(View view, float fromX, float toX, float fromY, float toY, long duration,
            Boolean fillAfter, Animation.AnimationListener listener, android.view.animation.Interpolator interpolator)
    {
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(duration);
        if (interpolator != null)
        {
            animation.setInterpolator(interpolator);
        }
        animation.setFillAfter(fillAfter != null && fillAfter);
        if (listener != null)
        {
            animation.setAnimationListener(listener);
        }
        if (view != null)
        {
            view.startAnimation(animation);
        }
        return animation;
    }
}
