// Stand-in for com.yy.mobile.rollingtextview.RollingTextView (RollingText library), not the real library:
// shows the new text at once and runs a plain animator of animationDuration for its listeners.
package com.yy.mobile.rollingtextview

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView
import com.yy.mobile.rollingtextview.strategy.CharOrderStrategy
import com.yy.mobile.rollingtextview.strategy.Strategy

class RollingTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val charOrders = mutableListOf<CharSequence>()
    private val listeners = mutableListOf<Animator.AnimatorListener>()
    var animationDuration: Long = 750L
    var charStrategy: CharOrderStrategy = Strategy.NormalAnimation()
    var animationInterpolator: Interpolator = LinearInterpolator()

    fun addCharOrder(orderList: CharSequence) {
        charOrders.add(orderList)
    }

    fun addAnimatorListener(listener: Animator.AnimatorListener) {
        listeners.add(listener)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        val changed = text?.toString() != this.text?.toString()
        super.setText(text, type)
        @Suppress("SENSELESS_COMPARISON")
        if (!changed || listeners == null || listeners.isEmpty()) return
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animationDuration
            interpolator = animationInterpolator
            this@RollingTextView.listeners.forEach { addListener(it) }
            start()
        }
    }
}
