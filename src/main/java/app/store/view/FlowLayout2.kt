/*
 * Places visible children right to left in one row, stopping at the first child that would
 * overflow the width. onMeasure records the accepted views and the row bounds in line, and
 * onLayout reads them back, so layout depends on a preceding measure pass. Children left out of
 * the row never get a layout call. When the size spec is not EXACTLY, the row's size becomes the
 * view's size.
 */
package app.store.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import channel.FlowLine
import util.dpToPx
import kotlin.math.max

/**
 * Lays out its children in a single right-aligned row; children that no longer fit are left out.
 */
class FlowLayout2 @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ViewGroup(
    context, attributeSet, defStyleAttr, defStyleRes
) {

    private val line = FlowLine()
    /**
     * Gap in pixels between neighbouring children, converted from 4 dp.
     */
    private var spacing = dpToPx(4)

    /**
     * Collapses the rect to zero width at x = right and sets its top, so measuring starts a new
     * row from that edge.
     */
    private fun resetLine(right: Int, bottom: Int) {
        line.rect.apply {
            left = right
            this.right = right
            top = bottom
            this.bottom = bottom
        }
        line.views.clear()
    }


    /**
     * Reruns measure and layout so the row is rebuilt for the new screen size.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var right = r - l - paddingRight
        var bottom = line.rect.top
        val size = line.views.size
        val index = size - 1
        // Walks from the last accepted view to the first, with each one ending spacing pixels left
        // of the one before, so the last accepted child sits at the right edge.
        for (i in index downTo 0) {
            val view = line.views[i] as View
            view.layout(
                right - view.measuredWidth,
                bottom,
                right,
                bottom + view.measuredHeight
            )
            right -= (view.measuredWidth + spacing)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        resetLine(width - paddingRight, paddingTop)
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view.visibility != View.GONE) {
                measureChild(view, widthMeasureSpec, heightMeasureSpec)
                // The rect width counts one trailing spacing per accepted child. For example,
                // width 100, no padding, spacing 4 and two 40px children: 0+40 fits, so left
                // becomes 56; then 44+40=84 fits, so left becomes 12.
                if (line.rect.width() + view.measuredWidth <= width - paddingLeft - paddingRight) {
                    line.views.add(view as View)
                    line.rect.left = line.rect.left - (view.measuredWidth + spacing)
                    line.rect.bottom = line.rect.top + max(line.rect.height(), view.measuredHeight)
                } else {
                    break
                }
            }
        }
        // Removes the trailing gap: in that example left becomes 16, giving a row 84 = 40+4+40
        // wide.
        line.rect.left += spacing
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        if (widthMode != MeasureSpec.EXACTLY) {
            width = paddingLeft + line.rect.width() + paddingRight
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = line.rect.bottom + paddingBottom
        }
        setMeasuredDimension(width, height)
    }
}
