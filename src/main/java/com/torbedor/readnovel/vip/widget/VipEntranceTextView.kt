/*
 * Text view whose glyphs are painted with a horizontal two-color gradient. The gradient runs from
 * x = 0 to the measured width of the current text, so the full color range always spans the text
 * however long it is.
 */
package com.torbedor.readnovel.vip.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.res.ColorIds

class VipEntranceTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val gradientColors = intArrayOf(
        context.getColor(ColorIds.vipEntranceGradientStart),
        context.getColor(ColorIds.vipEntranceGradientEnd)
    )

    override fun onDraw(canvas: Canvas) {
        // The gradient is rebuilt on every draw so its end follows the current text. Pixels past
        // the end take the end color because of CLAMP.
        paint.shader = LinearGradient(
            0f, 0f,
            paint.measureText(text.toString()), 0f,
            gradientColors,
            null, Shader.TileMode.CLAMP
        )
        super.onDraw(canvas)
    }
}
