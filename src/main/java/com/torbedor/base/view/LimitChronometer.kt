/*
 * Shows a countdown as HH:MM:SS text, refreshed once a second by a Runnable posted to the view
 * itself. setLimitDuring stores the end moment as elapsed-realtime seconds in mElapseTime. Calling
 * start or attaching to a window posts the ticker only when that value is nonzero and running is
 * false. Detaching clears running and removes pending ticks, so a later attach resumes against the
 * same end moment. Past the end, the ticker stops reposting and either calls the finish listener
 * or shows OVER.
 */
package com.torbedor.base.view

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.res.ColorIds
import book.info.BorderedTextSpan
import kotlin.math.max

class LimitChronometer @JvmOverloads constructor(context: Context, attrs: AttributeSet?  = null,
    defStyleAttr:Int  = 0):AppCompatTextView(context, attrs, defStyleAttr) {

    private var running = false

    private var styled = false

    private var textColor = Color.WHITE
    private var spanColor = Color.WHITE
    private var borderColor = Color.WHITE

    var mElapseTime: Long = 0L

    var spannableListener: ((SpannableStringBuilder) -> SpannableStringBuilder)? = null
    private var timerFinishListener: ( () -> Unit)? = null

    private val ticker = object : Runnable {
        override fun run() {
            // Remaining time is the end moment minus the current seconds, clamped at -1: an end of
            // 1000 with now at 995 gives 5, and any moment past the end gives -1.
            val secondsInFuture = max(mElapseTime - SystemClock.elapsedRealtime() / 1000, -1L)
            // Zero still shows 00:00:00 and reposts, so the finish branch runs on the following
            // tick.
            if (secondsInFuture >= 0) { // 检查是否倒计时结束（小于0表示已结束）
                // 格式化剩余时间并设置文本
                val formatted = formatTime(secondsInFuture)
                text = formatted
                // 安排下一次更新
                postDelayed(this, 1000) // 延迟1000毫秒（1秒）后执行
            } else {
                // 倒计时结束时的处理
                running = false
                if (timerFinishListener != null) {
                    // When a listener is set it replaces the OVER text, so the listener decides
                    // what is shown at the end.
                    timerFinishListener?.invoke()
                } else {
                    text = "OVER"
                }
            }
        }
    }

    /**
     * Splits the seconds by integer division, so 3725 becomes 01:02:05; hours do not wrap at 24.
     */
    fun formatTime(duringSeconds: Long): SpannableStringBuilder {
        // 提取小时、分钟和秒
        val hours = "${duringSeconds / 3600}".padStart(2, '0')
        val minutes = "${(duringSeconds / 60) % 60}".padStart(2, '0')
        val seconds = "${duringSeconds % 60}".padStart(2, '0')

        // 格式化为 HH:MM:SS
        val formattedTime = if (styled) {
            "$hours : $minutes : $seconds" // 带样式的分隔符
        } else {
            "$hours:$minutes:$seconds" // 普通分隔符
        }

        var builder = SpannableStringBuilder(formattedTime)

        // With the spaced separators, the two-digit groups sit at indices 0-2, 5-7 and 10-12, and
        // each group gets its own bordered span.
        if (styled) {
            builder.setSpan(
                BorderedTextSpan(strokeColor = borderColor, fillColor = spanColor, textColor = textColor),
                0,
                2,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                BorderedTextSpan(strokeColor = borderColor, fillColor = spanColor, textColor = textColor),
                5,
                7,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                BorderedTextSpan(strokeColor = borderColor, fillColor = spanColor, textColor = textColor),
                10,
                12,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        // A listener may replace or further decorate the built text; without one, the builder is
        // returned unchanged.
        builder = spannableListener?.invoke(builder) ?: builder
        return builder
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 检查是否设置了倒计时且当前未在运行
        if (mElapseTime != 0L && !running) {
            // 将运行状态标记为true，并提交定时更新任务
            running = true
            post(ticker)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        running = false
        removeCallbacks(ticker)
    }

    /**
     * 设置倒计时时长（秒）
     */
    fun setLimitDuring(limitTime: Long) {
        // Stores an absolute end time in seconds rather than the duration, so the countdown keeps
        // its place across detach and reattach.
        this.mElapseTime = SystemClock.elapsedRealtime() / 1000 + limitTime
    }

    fun setOnTimerFinishListener(listener: (() -> Unit)?) {
        this.timerFinishListener = listener
    }

    fun setStyled(styled: Boolean, textColor: Int? = null, spanColor: Int? = null,borderColor:Int?=null) {
        this.styled = styled
        // Colors change only when styled is true; null arguments fall back to resource colors and
        // to white for the border, and the next tick formats with them.
        if(styled){
            this.textColor = textColor ?: ContextCompat.getColor(context, ColorIds.defaultText)
            this.spanColor = spanColor ?: ContextCompat.getColor(context, ColorIds.timerSpan)
            this.borderColor = borderColor?: Color.WHITE
        }
        requestLayout() // 强制重新布局
        invalidate()    // 重新绘制
    }

    @Synchronized
    fun start(){
        // Returns early while mElapseTime is still 0.
        if (mElapseTime == 0L) return // 如果没有倒计时任务，直接返回

        // 检查倒计时是否未在运行
        if (!running) {
            // 将运行状态标记为true
            running = true
            // 启动更新任务，之后每秒执行一次
            post(ticker)
        }
    }
}
