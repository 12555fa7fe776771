/*
 * Snaps a vertical PageRecyclerView of page-sized items after a drag or fling.
 * findTargetSnapPosition starts from the item found by findSnapView. It may step one item forward
 * or back, based on the last scroll direction recorded by scrollListener and how much of the item
 * is visible against threshold. The scroller from createSnapScroller then asks
 * calculateDistanceToFinalSnap how far to move. Items exactly as tall as the list go through
 * computeSnapDistance; all others align their top with the top padding. attachToRecyclerView must
 * run first, since most methods read the stored recyclerView.
 */
package ui.reader

import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import androidx.recyclerview.widget.RecyclerView.SmoothScroller.Action
import androidx.recyclerview.widget.RecyclerView.SmoothScroller.ScrollVectorProvider
import androidx.recyclerview.widget.RecyclerView.State
import androidx.recyclerview.widget.SnapHelper
import com.torbedor.eva.readUI.ui.view.PageRecyclerView
import id.MathUtils
import util.dpToPx
import kotlin.math.abs

class PageSnapHelper(private val threshold: Int = dpToPx(50)) : SnapHelper() {

    /**
     * Keeps only the sign of the latest vertical scroll, and a dy of 0 counts as not scrolling
     * down. Snap decisions read this flag after the drag ends.
     */
    private val scrollListener = object : OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollingDown = dy > 0
        }
    }

    /**
     * Returns {0, dy} for a full-page target. dy equal to top aligns the item with the list top. A
     * half-snap item instead stops with 30% of its height above the top.
     */
    private fun computeSnapDistance(layoutManager: LayoutManager, targetView: View): IntArray {
        val linearLayoutManager = layoutManager as LinearLayoutManager
        val p = targetView.top
        val position = if (recyclerView != null) {
            recyclerView!!.getChildLayoutPosition(targetView)
        } else {
            0
        }
        val viewHeight = targetView.height

        // Scrolling up while the bottom edge is still lower than 70% of the height plus 1dp means
        // most of the item shows, so its top is aligned.
        if (!scrollingDown && targetView.bottom > viewHeight * 0.7f + dpToPx(1)) {
            return intArrayOf(0, targetView.top)
        }

        if (p > 0) {
            return intArrayOf(0, targetView.top)
        }
        if (isHalfSnapTab?.invoke(position) == true) {
            // Subtracting -0.3h adds 30% of the height. For example, top -500 and height 2000 give
            // dy 100, leaving the top at -600.
            return intArrayOf(0, targetView.top - (-viewHeight * 0.3f).toInt())
        }

        return intArrayOf(0, targetView.top)
    }

    /**
     * Counts the pixels of v lying between the list's top padding and its height, or 0 when
     * there is no overlap. For example, padding 100, height 2000 and a child at
     * -300..1700 give 1600.
     */
    private fun visibleOverlap(v: View): Int {
        val r = this.recyclerView ?: return 0
        val visTop = r.paddingTop
        val visBot = r.height
        val top = v.top
        val bot = v.bottom
        if (bot <= visTop || top >= visBot) {
            return 0
        }
        return minOf(bot, visBot) - maxOf(top, visTop)
    }

    private var recyclerView: PageRecyclerView? = null
    /**
     * Optional test by adapter position. When it returns true for a full-page target,
     * computeSnapDistance applies the 30% offset.
     */
    var isHalfSnapTab: ((Int) -> Boolean)? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView as PageRecyclerView?
        this.recyclerView?.addOnScrollListener(scrollListener)
    }

    /**
     * Picks the child whose top is nearest the top padding line, skipping children entirely above
     * the list. Ties keep the earlier child.
     */
    private fun findClosestChild(lm: LayoutManager): View? {
        var closest: View? = null
        var minDist = Int.MAX_VALUE
        val topInset = recyclerView?.paddingTop ?: 0           // consider header area
        val childCount = lm.childCount
        for (i in 0 until childCount) {
            val child = lm.getChildAt(i) ?: continue
            val top = child.top - topInset
            val bottom = child.bottom
            val dist: Int
            if (bottom < 0) continue
            dist = abs(top)
            if (dist < minDist) {
                minDist = dist
                closest = child
            }
        }
        return closest
    }

    override fun createSnapScroller(layoutManager: LayoutManager): LinearSmoothScroller? {
        if (layoutManager !is ScrollVectorProvider) {
            return null
        }
        // The scroller moves by calculateDistanceToFinalSnap once the target view is laid out,
        // instead of using its own alignment.
        return object : LinearSmoothScroller(recyclerView!!.context) {
            override fun onTargetFound(
                targetView: View,
                state: State,
                action: Action
            ) {
                if (recyclerView == null) {
                    // The associated RecyclerView has been removed so there is no action to take.
                    return
                }
                val snapDistances = calculateDistanceToFinalSnap(
                    recyclerView!!.layoutManager!!,
                    targetView
                )
                val dx = snapDistances[0]
                val dy = snapDistances[1]
                // Time grows with the larger axis distance. A zero distance gives no time, so no
                // action update is made.
                val time = calculateTimeForDeceleration(maxOf(abs(dx), abs(dy)))
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator)
                }
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Scrolls at 50ms per inch, so at 480dpi each pixel takes about 0.104ms.
                return 50f / displayMetrics.densityDpi
            }

            override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPreference: Int
            ): Int {
                val dt = super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
                return dt
            }
        }
    }

    /**
     * If the first fully visible item is the last adapter item, it is returned so the list can
     * rest at its end. Otherwise the child closest to the top is used.
     */
    override fun findSnapView(layoutManager: LayoutManager): View? {
        if (layoutManager.childCount == 0 || layoutManager !is LinearLayoutManager) {
            return null
        }
        // nearest snapping
        val target = layoutManager.findFirstCompletelyVisibleItemPosition()
        if (recyclerView != null) {
            val adapter = recyclerView!!.getAdapter()
            if (adapter != null && target + 1 == adapter.itemCount) {
                // return the last child if it's completely visible.
                return layoutManager.findViewByPosition(target)
            }
        }
        // if we can't just find the nearest snap view by the edge of the list
        // just take the view at user's gaze.
        return findClosestChild(layoutManager)
    }

    private var scrollingDown: Boolean = false

    override fun findTargetSnapPosition(
        layoutManager: LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {

        if( layoutManager is LinearLayoutManager){
            val view = findSnapView(layoutManager)
            if (view == null) {
                return RecyclerView.NO_POSITION
            }
                var index = layoutManager.getPosition(view)

            if (index == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION
            }

            val visibleSpace = visibleOverlap(view)
            val viewHeight = view.height

            val firstVisiblePage = if (recyclerView != null) {
                 recyclerView!!.currentItem
            }else{
                0
            }
            val matchPage = viewHeight == recyclerView?.height
            // Scrolling down with less than viewHeight - threshold visible advances one item. For
            // example, threshold 150px, height 2000 and 1800 visible give 1800 < 1850, so index +
            // 1.
            if (scrollingDown && (visibleSpace) < (viewHeight - threshold)) {
                index++
            } else if ((scrollingDown || !matchPage || view.top > 0) && !scrollingDown && visibleSpace > threshold) {
                if (firstVisiblePage == 0) {
                    index--
                } else {
                    // Away from page 0, the step back never goes below the page before
                    // currentItem.
                    index--
                    index = maxOf(index, firstVisiblePage - 1)
                }
            }
            return MathUtils.coerceIn(index, 0, layoutManager.getItemCount() - 1)

        }
        return RecyclerView.NO_POSITION
    }

    override fun onFling(
        velocityX: Int,
        velocityY: Int
    ): Boolean {
        // isFlinging is set only when the fling was handled, and this class never sets it back to
        // false.
        val flinging = super.onFling(velocityX, velocityY)
        if (flinging) {
            recyclerView?.isFlinging = flinging
        }
        return flinging
    }

    override fun calculateDistanceToFinalSnap(
        layoutManager: LayoutManager,
        targetView: View
    ): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollVertically()) {
            val viewHeight = targetView.height
            val paddTop = recyclerView?.paddingTop ?: 0

            // Only items exactly as tall as the list use the page rules. Others snap their top to
            // the top padding: top 260 with padding 60 gives dy 200. A layout manager that cannot
            // scroll vertically gets {0, 0}.
            if (recyclerView != null
                && viewHeight == recyclerView!!.height //完全整页
            ) {
                return computeSnapDistance(
                    layoutManager,
                    targetView
                )
            } else
                out[1] = targetView.top - paddTop
        }
        return out
    }

    companion object {
        val endThreshold = dpToPx(100)
    }
}
