package com.torbedor.base.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * Row of dots under a banner, one per real item; the dot at curIndex is drawn in the selected
 * colour.
 */
class BannerIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var totalCount = 0
    private var curIndex = 0
    private val radius = resources.displayMetrics.density * 3
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setTotalCount(count: Int) {
        totalCount = count
        invalidate()
    }

    fun setCurIndex(index: Int) {
        curIndex = index
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val gap = radius * 4
        var x = (width - gap * (totalCount - 1)) / 2f
        for (i in 0 until totalCount) {
            paint.color = ContextCompat.getColor(context, if (i == curIndex) R.color.banner_indicator_selected else R.color.banner_indicator_normal)
            canvas.drawCircle(x, height / 2f, radius, paint)
            x += gap
        }
    }
}
