package widget.drawable;

import android.animation.Animator;
import android.view.animation.Interpolator;

/**
 * The controller which can change properties of the drawable and animate it.
 */

public interface DrawableController {

    /**
     * Animate a transformation of the drawable.
     *
     * @param animateTo the transformation to animate
     * @param duration  the value applied to the transformation
     */
    void animateState(AnimDrawable.Transformation animateTo, float duration);

    /**
     * Change drawable state.
     *
     * @param state new drawable state
     */
    void setState(AnimDrawable.DrawableState state);

    /**
     * @return current drawable state
     */
    AnimDrawable.DrawableState getState();


    /**
     * @return current drawable
     */
    AnimDrawable getDrawable();

    /**
     * Pass a drawable state to the controller.
     *
     * @param listener the drawable state
     */
    void addStateListener(AnimDrawable.DrawableState listener);


    /**
     * Pass a drawable state to the controller.
     *
     * @param listener the drawable state
     */
    @Deprecated
    void removeStateListener(AnimDrawable.DrawableState listener);


    /**
     * @param listener the {@link Animator.AnimatorListener}
     */
    void setAnimationListener(Animator.AnimatorListener listener);


    /**
     * @param interpolator the interpolator used in value animation
     */
    void setInterpolator(Interpolator interpolator);

    /**
     * @param duration the length of drawable transformation
     */
    void setTransformationDuration(int duration);

    /**
     * Set color of the drawable.
     *
     * @param color the color to use
     */
    void setColor(int color);

    /**
     * Set visibility of the drawable.
     *
     * @param visible make the drawable visible or invisible
     */
    void setVisible(boolean visible);

    /**
     * Set right-to-left layout direction.
     *
     * @param enabled select whether to enable the layout direction
     */
    void setRTLEnabled(boolean enabled);

}
