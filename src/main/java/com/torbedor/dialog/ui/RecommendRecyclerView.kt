/*
 * Drives a horizontal carousel in which each item's size depends on its distance from the left
 * padding edge. Every scroll event rescales all attached children, and each time scrolling stops
 * the listener reports one adapter position through onPositionChanged. An item sitting on the
 * padding edge grows to maxScale and shrinks smoothly back to baseScale over scaleDistance. Items
 * that pass left of that edge also shrink and are shifted left by translation. The list must use a
 * LinearLayoutManager.
 */
package com.torbedor.dialog.ui

import android.view.animation.PathInterpolator as CubicBezierInterpolator
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import util.dpToPx

class RecommendRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Called only when the scroll state becomes idle, with the position chosen there; it stays
     * null until a caller assigns it.
     */
    var onPositionChanged: ((Int) -> Unit)? = null
    
    private var baseScale: Float
    private var maxScale: Float
    private var scaleDistance: Int // 缩放平滑过渡的距离（像素）

    init {
        baseScale = 1.0f
        maxScale = 1.24f
        scaleDistance = dpToPx(130)

        // The listener is registered once at construction, so scaling follows the RecyclerView's
        // own scrolling with no further setup.
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    layoutManager?.let {
                        val fullyVisibleItemPosition = it.findFirstCompletelyVisibleItemPosition()
                        val firstVisibleItemPosition = it.findFirstVisibleItemPosition()
                        val firstVisibleItem = it.findViewByPosition(firstVisibleItemPosition)

                        // If the item partly extends past the left edge, the next fully visible
                        // item is reported instead, so a half-hidden item is never picked.
                        if (firstVisibleItem != null) {
                            // 判断第一个可见项是否靠近左侧
                            if (firstVisibleItem.left < 0) {
                                // 回调第一个完全可见项的位置
                                onPositionChanged?.invoke(fullyVisibleItemPosition)
                            } else {
                                // 回调第一个可见项的位置
                                onPositionChanged?.invoke(firstVisibleItemPosition)
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateItemScales(recyclerView)
            }
        })
    }

    /**
     * The bezier curve reshapes a linear fraction, where 0 gives baseScale and 1 gives maxScale;
     * for example, a fraction of 1 returns 1.24.
     */
    private fun interpolateScale(fraction: Float): Float {
        val interpolator = CubicBezierInterpolator(0f, 0.25f, 0f, 1f)
        val interpolatedFraction = interpolator.getInterpolation(fraction)
        return baseScale + (maxScale - baseScale) * interpolatedFraction
    }

    private fun updateItemScales(recyclerView: RecyclerView) {
        // This cast is unchecked, so any other layout manager throws ClassCastException on the
        // first scroll.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i)
            if (child == null) continue
            val leftEdge = child.left.toFloat()
            val paddingLeft = recyclerView.paddingLeft
            val horizontalOffset = dpToPx(0)

            // horizontalOffset is 0, so this branch takes children whose left edge is past the
            // padding edge; with paddingLeft 0 and left at minus 65dp, distanceToLeft is 65dp and
            // the fraction is 1 minus 65/130, which is 0.5.
            if (leftEdge < paddingLeft - horizontalOffset) {
                val distanceToLeft = -kotlin.math.min(0f, leftEdge - paddingLeft - horizontalOffset)
                val scale = 1 - kotlin.math.min(1f, distanceToLeft / scaleDistance)
                val scaleFactor = interpolateScale(scale)

                child.pivotY = child.height.toFloat()
                child.scaleX = scaleFactor
                child.scaleY = scaleFactor
                child.pivotX = child.width.toFloat()

                // Anchoring at the bottom-right corner and shifting left by the scale shortfall
                // pushes shrinking items off toward the left; after 130dp or more, the shift is
                // -0.24 times the width.
                val translationX = -(maxScale - scaleFactor) * child.width
                child.translationX = translationX
            } else {
                child.translationX = 0f
                // For a child 65dp right of the padding edge the fraction is also 0.5, and
                // elevation is 4; an item on the edge gets the full maxScale and an elevation of
                // 8.
                val distanceToLeft = kotlin.math.max(0f, leftEdge - paddingLeft)
                val scale = 1 - kotlin.math.min(1f, distanceToLeft / scaleDistance)
                val scaleFactor = interpolateScale(scale)
                child.scaleX = scaleFactor
                child.scaleY = scaleFactor
                child.pivotY = child.height.toFloat()
                child.pivotX = child.width.toFloat()
                child.elevation = scale * 8f
            }
        }


    }
}
