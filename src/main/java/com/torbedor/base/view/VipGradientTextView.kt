/*
 * Draws its text with a horizontal two-color gradient. On every onDraw, a LinearGradient spanning
 * the measured text width is installed on the text paint before the normal text drawing runs.
 */
package com.torbedor.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.res.ColorIds

class VipGradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?  = null,
                                                    defStyleAttr:Int  = 0):AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * The start and end colors are read from resources once, when the view is built.
     */
    private val gradientColors = intArrayOf(
        context.getColor(ColorIds.vipGradientStart),
        context.getColor(ColorIds.vipGradientEnd)
    )


    override fun onDraw(canvas: Canvas) {
        // 设置渐变的起始位置，这里设置为左上角
        val textPaint: Paint = paint
        // The width is measured from the whole text as one line, so the gradient runs from x=0 to
        // the end of the text; CLAMP holds the end color beyond that point.
        val width = textPaint.measureText(text.toString())

        val shader = LinearGradient(
            0f, 0f, width, 0f, // 水平渐变，起始位置为左上角(0,0)，结束位置为右上角(width,0)
            gradientColors, // 渐变颜色数组
            null, // 默认的渐变梯度
            Shader.TileMode.CLAMP // 超出渐变范围后的表现方式
        )
        textPaint.shader = shader
        super.onDraw(canvas)
    }

}
