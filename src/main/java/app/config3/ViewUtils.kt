/*
 * Extension helpers for views: animator-driven fades and translations, rounded-corner clipping
 * through an outline, and a click listener that drops rapid repeat taps. Each animation builds a
 * ValueAnimator from start to end. On every frame it casts the current value to Float and writes
 * it to one view property through a small private helper.
 */
package app.config3

import android.animation.ValueAnimator
import android.graphics.Outline
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This is a linear fade: alphaAnim(0f, 1f) moves alpha evenly from 0 to 1 over the default 300 ms.
 */
fun View.alphaAnim(startValue: Float, endValue: Float, duration: Long = 300) {
    val set = ValueAnimator.ofFloat(startValue, endValue)
    set.setDuration(duration)
    set.setInterpolator(LinearInterpolator())
    set.addUpdateListener { animation -> updateAlpha(this, animation) }
    set.start()
}

private fun updateAlpha(view: View, animation: ValueAnimator) {
    val value = animation.animatedValue as Float
    view.alpha = value
}

fun View.setRoundCorner(radius: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The rectangle spans the view's own width and height, with the radius in pixels.
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    // Without clipToOutline the outline only shapes shadows, and the content still draws square
    // corners.
    clipToOutline = true
    if (this is ViewGroup) {
        clipChildren = true
    }
}

fun View.withDebounceClick(listener: View.OnClickListener) {
    withDebounceClick(600, listener)
}

fun View.withDebounceClick(debounceTime: Long = 600, listener: View.OnClickListener) {
    // lastClickTime lives in this listener's closure, so each call keeps its own timer, and
    // starting at 0 lets the first click through. With 600 ms, clicks at t=1000 and t=1400 drop
    // the second (400 < 600), while a click at t=1600 passes (600 >= 600).
    var lastClickTime: Long = 0

    setOnClickListener { v ->
        val currentTime = System.currentTimeMillis()
        if ((currentTime - lastClickTime) >= debounceTime) {
            lastClickTime = currentTime
            // The listener runs in a new coroutine on the main dispatcher, so it executes after
            // this click handler has returned rather than inside it.
            CoroutineScope(Dispatchers.Main).launch {
                listener.onClick(v)
            }
        }
    }
}

/**
 * The translation eases in and out, and the values are pixel offsets from the view's laid-out
 * position.
 */
fun View.xTranslateAnim(startValue: Float, endValue: Float, duration: Long = 300) {
    val animator = ValueAnimator.ofFloat(startValue, endValue)
    animator.setDuration(duration)
    animator.setInterpolator(AccelerateDecelerateInterpolator())
    animator.addUpdateListener { animation -> applyXTranslation(this, animation) }
    animator.start()
}

fun View.yTranslateAnim(startValue: Float, endValue: Float, duration: Long = 300) {
    val animator = ValueAnimator.ofFloat(startValue, endValue)
    animator.setDuration(duration)
    animator.setInterpolator(AccelerateDecelerateInterpolator())
    animator.addUpdateListener { animation -> applyYTranslation(this, animation) }
    animator.start()
}

private fun applyXTranslation(view: View, animation: ValueAnimator) {
    val value = animation.animatedValue as Float
    view.translationX = value
}

private fun applyYTranslation(view: View, animation: ValueAnimator) {
    val value = animation.animatedValue as Float
    view.translationY = value
}
