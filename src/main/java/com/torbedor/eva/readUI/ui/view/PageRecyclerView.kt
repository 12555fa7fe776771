package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.reader.PageSnapHelper

// A vertical pager of the short-book reader: pages snap through PageSnapHelper, page changes are
// reported like ViewPager2's, and the page can hand touch over to its own content.
class PageRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    abstract class OnPageChangeCallback {
        open fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        open fun onPageSelected(position: Int) {}
        open fun onPageScrollStateChanged(state: Int) {}
    }

    val snapHelper = PageSnapHelper()
    var currentItem = 0
        private set
    // up while the list moves on to later pages, down while it moves back
    var moveDirection = 0
        private set
    var isFlinging = false
    var isLoadMoreEnable = false

    private val callbacks = mutableListOf<OnPageChangeCallback>()
    private var loadMoreCall: (() -> Unit)? = null
    private var loadingMore = false
    private var userTouchEnable = true
    private var obtainDown = false

    init {
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
        snapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                callbacks.forEach { it.onPageScrollStateChanged(newState) }
                if (newState != SCROLL_STATE_IDLE) return
                isFlinging = false
                val lm = layoutManager as LinearLayoutManager
                val position = snapHelper.findSnapView(lm)?.let { lm.getPosition(it) } ?: NO_POSITION
                if (position != NO_POSITION && position != currentItem) {
                    currentItem = position
                    callbacks.forEach { it.onPageSelected(position) }
                }
                if (isLoadMoreEnable && !loadingMore && currentItem >= (adapter?.itemCount ?: 0) - 2) {
                    loadingMore = true
                    loadMoreCall?.invoke()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy != 0) moveDirection = if (dy > 0) up else down
                val lm = layoutManager as LinearLayoutManager
                val position = lm.findFirstVisibleItemPosition()
                val view = lm.findViewByPosition(position) ?: return
                val offset = -view.top
                val fraction = if (view.height > 0) offset.toFloat() / view.height else 0f
                callbacks.forEach { it.onPageScrolled(position, fraction, offset) }
            }
        })
    }

    fun registerOnPageChangeCallback(callback: OnPageChangeCallback) {
        callbacks.add(callback)
    }

    fun unregisterOnPageChangeCallback(callback: OnPageChangeCallback) {
        callbacks.remove(callback)
    }

    fun setLoadMoreCall(call: () -> Unit) {
        loadMoreCall = call
    }

    // Ends a load-more round; hasMore keeps loading on for the next pages.
    fun finishLoadMore(hasMore: Boolean) {
        loadingMore = false
        isLoadMoreEnable = hasMore
    }

    // While off, gestures go to the page's own content and the pager does not scroll.
    fun setUserTouchEnable(enable: Boolean) {
        userTouchEnable = enable
    }

    // The next move starts a fresh drag, as if the finger had just touched down.
    fun setObtainDown(obtain: Boolean) {
        obtainDown = obtain
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (!userTouchEnable) return false
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (!userTouchEnable) return false
        if (obtainDown && e.actionMasked == MotionEvent.ACTION_MOVE) {
            obtainDown = false
            val down = MotionEvent.obtain(e).apply { action = MotionEvent.ACTION_DOWN }
            super.onTouchEvent(down)
            down.recycle()
        }
        return super.onTouchEvent(e)
    }

    companion object {
        const val SCROLL_STATE_IDLE = RecyclerView.SCROLL_STATE_IDLE
        const val up = 1
        const val down = -1
    }
}
