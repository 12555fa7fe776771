/*
 * Builds an alpha animation that fades from startAlpha to endAlpha over duration milliseconds,
 * attaches the given listener, starts it on the view at once and returns it so the caller can keep
 * a handle to it.
 */
package app.store2;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationHelper2 {

    public static AlphaAnimation startFadeAnimation(View view, float startAlpha, float endAlpha, int duration, Animation.AnimationListener animationListener) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        //设置动画时间
        alphaAnimation.setDuration(duration);
        alphaAnimation.setAnimationListener(animationListener);//animationListener动画变化的监听事件。
        //开始动画
        view.startAnimation(alphaAnimation);

        return alphaAnimation;
    }

}
