/*
 * Draws a horizontal bar across the middle of a LinearLayout, over its children. onLayout
 * recomputes the bar's rectangle from the current size and the thickness dimension. dispatchDraw
 * then paints the bar after the children, so it sits on top. Setting strikethroughColor triggers a
 * repaint.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import app.res.ColorIds
import com.torbedor.readnovel.reader.ui.ReaderDimenIds

/**
 * 带删除线的线性布局
 * 
 * 在子视图层级中心绘制水平贯穿线。
 */
class StrikethroughLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val strikethroughPaint = Paint()

    private val strikethroughRect = RectF()

    private var strikethroughThickness = 0f

    /**
     * 贯穿线的颜色
     */
    var strikethroughColor: Int
        get() = strikethroughPaint.color
        set(value) {
            strikethroughPaint.color = value
            postInvalidate()
        }

    init {
        // Only the layout editor preview gets the resource color here; at runtime the paint keeps
        // Paint's default color until strikethroughColor is set.
        if (isInEditMode) {
            strikethroughPaint.color = context.getColor(ColorIds.strikethrough)
        }
        strikethroughThickness = resources.getDimensionPixelSize(
            ReaderDimenIds.strikethroughThickness
        ).toFloat()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        canvas.drawRect(strikethroughRect, strikethroughPaint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // For example, a 40px-tall view with a 2px thickness gets a bar spanning y = 19 to y = 21,
        // across the full width.
        val middle = height / 2f
        strikethroughRect.set(
            0f, 
            middle - strikethroughThickness / 2f, 
            width.toFloat(), 
            middle + strikethroughThickness / 2f
        )
    }
}
