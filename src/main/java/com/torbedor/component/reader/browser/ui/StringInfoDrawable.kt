/*
 * Draws one line of text at x inside a band of height h, and cuts it to a prefix plus "..." when
 * its measured bounds are wider than maxW.
 */
package com.torbedor.component.reader.browser.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.Align
import android.graphics.Rect

class StringInfoDrawable {
    private val mRect = Rect()

    /**
     * 在指定位置画字符串
     */
    fun drawInfo(
        canvas: Canvas,
        paint: Paint,
        x: Int,
        maxW: Int,
        h: Int,
        str: String?,
        align_h: Align?,
        align_v: Align
    ) {
        if (str == null) {
            return
        }
        var orig = str
        val textX = x.toFloat()
        paint.setTextAlign(align_h)
        paint.getTextBounds(orig, 0, orig.length, mRect)
        val fontMetrics = paint.fontMetricsInt
        val bottom = fontMetrics.bottom
        val fontBottom = bottom.toFloat()
        val lineHeight = (bottom - fontMetrics.top).toFloat()
        // The horizontal Align enum is reused vertically here: LEFT places the line at the top,
        // CENTER centres it, and RIGHT places it at the bottom.
        val y: Float = when (align_v) {
            Align.LEFT -> 0F
            Align.CENTER -> (h - lineHeight) / 2
            Align.RIGHT -> h - lineHeight
        }
        // The baseline sits one ascent below y. For example, with top -20, bottom 5, h 40 and
        // CENTER alignment, lineHeight is 25, y is 7.5 and the baseline is 27.5.
        val baseline = y + lineHeight - fontBottom
        val size = orig.length
        val widths = FloatArray(size)
        paint.getTextWidths(orig, widths)
        if (mRect.width() > maxW) {
            var i = 0
            var width = 0
            while (i < widths.size) {
                width += widths[i].toInt()
                if (width >= maxW) {
                    break
                }
                i++
            }
            // Keeps the i-1 characters before the one whose truncated width sum reached maxW. With
            // widths of 10 and maxW 35 the loop stops at i 3, which leaves two characters plus
            // "...".
            orig = if (i - 1 >= 0) {
                orig.substring(0, i - 1) + "..."
            } else {
                "..."
            }
        }
        canvas.drawText(orig, textX, baseline, paint)
    }
}
