/*
 * Loading indicator: two balls that swap places, growing and shrinking in turn, while the view is
 * shown.
 */
package com.torbedor.readnovel.sdk.ballprogressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

class BallProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val leftPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private val rightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private var fraction = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 600
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.REVERSE
        addUpdateListener {
            fraction = it.animatedValue as Float
            invalidate()
        }
    }

    /** Both arguments are colour resource ids. */
    fun setBallColor(leftColorRes: Int, rightColorRes: Int) {
        leftPaint.color = ContextCompat.getColor(context, leftColorRes)
        rightPaint.color = ContextCompat.getColor(context, rightColorRes)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width / 4f, height / 2f)
        if (radius <= 0f) return
        val cy = height / 2f
        val span = width - 2 * radius
        val leftX = radius + span * fraction
        val rightX = width - radius - span * fraction
        canvas.drawCircle(leftX, cy, radius * (0.6f + 0.4f * fraction), leftPaint)
        canvas.drawCircle(rightX, cy, radius * (1f - 0.4f * fraction), rightPaint)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (isShown && isAttachedToWindow) animator.start() else animator.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isShown) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }
}
