package com.torbedor.eva.readUI.ui.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import util.dpToPx

/**
 * 充值挽留悬浮球：在页面右上角显示挽留优惠的剩余时间，点击后移除自身并重新打开挽留弹窗，倒计时结束自动移除。
 */
class PayDetainmentBall(
    private val activity: Activity,
    private val payDetainment: PayDetainment,
    private val endTime: Long,
    private val onClick: () -> Unit,
) {
    private val ball = TextView(activity).apply {
        gravity = Gravity.CENTER
        textSize = 11f
        setTextColor(Color.WHITE)
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor("#FFFF6B3D"))
        }
        setOnClickListener {
            dismiss()
            onClick()
        }
    }

    private val ticker = object : Runnable {
        override fun run() {
            val left = (endTime - System.currentTimeMillis()) / 1000
            if (left <= 0) {
                dismiss()
                return
            }
            ball.text = String.format("%02d:%02d", left / 60, left % 60)
            ball.postDelayed(this, 1000)
        }
    }

    fun show() {
        if (ball.parent != null || payDetainment.attribute == null) return
        val size = 56.dpToPx()
        val params = FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.END).apply {
            topMargin = 120.dpToPx()
            marginEnd = 16.dpToPx()
        }
        (activity.window.decorView as ViewGroup).addView(ball, params)
        ticker.run()
    }

    fun dismiss() {
        ball.removeCallbacks(ticker)
        (ball.parent as? ViewGroup)?.removeView(ball)
    }
}
