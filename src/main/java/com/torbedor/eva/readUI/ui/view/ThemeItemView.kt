package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.torbedor.eva.readUI.theme.ReadTheme

// One round swatch of the reader menu's theme row: the theme's page colour, ringed when selected.
class ThemeItemView(val readTheme: ReadTheme, context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val r = minOf(width, height) / 2f
        val ring = r / 8
        paint.style = Paint.Style.FILL
        paint.color = readTheme.theme.bgColor
        canvas.drawCircle(width / 2f, height / 2f, r - ring, paint)
        if (isSelected) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = ring
            paint.color = readTheme.theme.fontColor
            canvas.drawCircle(width / 2f, height / 2f, r - ring / 2, paint)
        } else {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 1f
            paint.color = Color.LTGRAY
            canvas.drawCircle(width / 2f, height / 2f, r - ring, paint)
        }
    }
}
