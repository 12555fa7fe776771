/*
 * Lays children out left to right and wraps to a new line when the next child would cross the
 * right padding. onMeasure rebuilds mLines on every pass, storing each line's views and a
 * rectangle for its bounds. onLayout only places views from those rectangles, so it depends on a
 * measure having run first. maxRows limits the reported height to the first rows, but onLayout
 * still positions views on every line. setMaxRows can animate the height change by writing
 * layoutParams.height.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.ViewGroup
import channel.FlowLine

/**
 * Flow layout
 * Lays children out in wrapping lines, can limit the number of rows shown,
 * and can keep an odd number of views on a single row
 */
class FlowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Holds the lines from the last measure pass. setMaxRows reads them to find the target height.
     */
    val mLines: ArrayList<FlowLine>

    // Number of rows measured; 0 or less measures every row
    var maxRows = 0
        private set
    private var horizontalSpacing = 0
    private var verticalSpacing = 0

    // Height held in layoutParams before the first animated change, and the running animation
    private var heightBeforeAnim: Int? = null
    private var heightAnimator: ValueAnimator? = null

    // With a single row, a line holding an even number of views lays out one fewer
    var oddLineNumber = false

    init {
        mLines = ArrayList<FlowLine>()
    }

    /**
     * A new line starts as a zero-width rectangle at (left, top). Its right and bottom edges grow
     * as views are added.
     */
    private fun addLine(left: Int, top: Int): FlowLine {
        val line = FlowLine()
        line.rect.right = left
        line.rect.left = left
        line.rect.top = top
        mLines.add(line)
        return line
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (line in mLines) {
            var x = line.rect.left
            val y = line.rect.top
            // Worked example: with oddLineNumber true and maxRows 1, a line of 4 views places only
            // 3, while a line of 3 places all 3. A view that is skipped is not positioned in this
            // pass.
            val lineNum =
                if (oddLineNumber && maxRows == 1 && line.views.size % 2 == 0) line.views.size - 1 else line.views.size
            for (i in 0 until lineNum) {
                val view = line.views[i]
                view.layout(x, y, x + view.measuredWidth, y + view.measuredHeight)
                x += view.measuredWidth + horizontalSpacing
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        var left = 0
        var top = 0
        mLines.clear()
        var line = addLine(paddingLeft, paddingTop)
        var viewW: Int
        var viewH: Int
        var totalW = 0
        val childCount = childCount
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            // GONE children join no line and take no space, so onLayout never positions them.
            if (childView.visibility == GONE) continue
            measureChild(childView, widthMeasureSpec, heightMeasureSpec)
            viewW = childView.measuredWidth
            viewH = childView.measuredHeight
            // The line's right edge already includes the spacing after the previous view. For
            // example, with width 300, no padding, spacing 10 and views 140 wide, two views bring
            // right to 300. The third view gives 300 + 140 > 300, so it wraps.
            if (line.rect.right + viewW > widthSize - paddingRight) {
                // Removes the trailing spacing, so the line's width covers only its views and the
                // gaps between them.
                line.rect.right -= horizontalSpacing
                totalW = Math.max(line.rect.width().toDouble(), totalW.toDouble()).toInt()
                // The next line starts below this line's tallest view plus the vertical spacing.
                line = addLine(paddingLeft, line.rect.bottom + verticalSpacing)
            }
            line.views.add(childView)
            line.rect.right += viewW + horizontalSpacing
            line.rect.bottom =
                line.rect.top + Math.max(line.rect.height().toDouble(), viewH.toDouble()).toInt()
        }
        // Closes the last line the same way as a wrapped line, before its width is compared.
        line.rect.right -= horizontalSpacing
        left = Math.max(line.rect.width().toDouble(), totalW.toDouble()).toInt()
        // With more lines than maxRows, the height is taken from row maxRows. For example, maxRows
        // 2 with 4 lines uses mLines[1].rect.bottom. The width still counts every line.
        if (maxRows > 0 && mLines.size > maxRows) {
            line = mLines[maxRows - 1]
        }
        top = line.rect.bottom
        setMeasuredDimension(
            if (widthMode == MeasureSpec.EXACTLY) widthSize else left + paddingLeft + paddingRight,
            if (heightMode == MeasureSpec.EXACTLY) heightSize else top + paddingBottom
        )
    }

    fun setMaxRows(maxRows: Int, anim: Boolean = true) {
        if (this.maxRows != maxRows) {
            // Animates only when mLines holds more lines than the new limit. A limit of 0 targets
            // the last line, meaning all rows. For example, 5 lines with setMaxRows(2) animates
            // from measuredHeight to mLines[1].rect.bottom + paddingBottom.
            if (anim && mLines.size > maxRows) {
                var line = if (maxRows == 0) mLines.size else maxRows
                line -= 1
                if (heightBeforeAnim == null) heightBeforeAnim = layoutParams.height
                val animator = ValueAnimator.ofInt(
                    measuredHeight,
                    mLines[line].rect.bottom + paddingBottom
                )
                animator.addUpdateListener(AnimatorUpdateListener { valueAnimator ->
                    val animatedValue = valueAnimator.animatedValue as Int
                    val lp = layoutParams
                    // Writing a fixed pixel height into layoutParams leaves it at the animation's
                    // final value once the animation ends.
                    lp.height = animatedValue
                    layoutParams = lp
                })
                heightAnimator = animator
                animator.start()
            } else {
                heightAnimator?.cancel()
                heightBeforeAnim?.let { h ->
                    val lp = layoutParams
                    lp.height = h
                    layoutParams = lp
                }
                heightBeforeAnim = null
            }
            this.maxRows = maxRows
            requestLayout()
        }
    }

    fun setSpacing(spacingH: Int, spacingV: Int) {
        this.horizontalSpacing = spacingH
        this.verticalSpacing = spacingV
        requestLayout()
    }
}
