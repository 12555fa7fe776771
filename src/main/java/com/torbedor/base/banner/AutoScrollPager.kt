/*
 * A banner view that inflates a layout holding a ViewPager2 and an indicator. It maps the pager's
 * large virtual position onto a real index by taking it modulo realCount, and it moves forward one
 * page every five seconds on the main looper. resetViewData starts the pager at 100 times the
 * count, and the page callback keeps realIndex and the indicator in step. A touch down stops the
 * timer, and up or cancel restarts it. Attaching starts the timer and detaching stops it.
 * onInterceptTouchEvent decides once per gesture whether the swipe is horizontal, and if so it
 * keeps the parent from taking it.
 */
package com.torbedor.base.banner

import com.drakeet.multitype.MultiTypeAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import log.Logger
import util.dpToPx
import kotlin.math.abs

@SuppressLint("MissingInflatedId")
class AutoScrollPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val handler = Handler(Looper.getMainLooper())
    private val intervalMs = 5000L

    /**
     * Works only while no finger is down. Each run moves one page ahead and posts itself again, so
     * a single postDelayed keeps the loop going. With zero or one real item it neither moves nor
     * reposts, so the loop stops until the next start call.
     */
    private val autoScrollTask = object : Runnable {
        override fun run() {
            if (!touching) {
                if (realCount <= 1) {
                    // 单页或者没有不自动滚动
                } else {
                    val nextItem = viewPager?.let { vp -> vp.currentItem + 1 } ?: 0
                    viewPager?.currentItem = nextItem
                    handler.postDelayed(this, intervalMs)
                }
            }
        }
    }

    private var touching = false
    private var downX = 0f
    private var downY = 0f
    private var horizontalSwipe = false

    var viewPager: ViewPager2? = null
    private val indicatorView: BannerIndicatorView
    private var realIndex = 0 //真实当前索引
    var realCount = 0 //需要轮播的图片数量
    var currentPosition = 0  // viewPager的位置

    private val bannerContainer: FrameLayout

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_banner_new, this, true)
        bannerContainer = view.findViewById(R.id.banner)
        viewPager = view.findViewById(R.id.vp_banner)
        indicatorView = view.findViewById(R.id.circleIndicatorView)

        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Guards the modulo against division by zero. For example, with realCount 3,
                // position 301 gives realIndex 1.
                if (realCount == 0) return
                this@AutoScrollPager.currentPosition = position
                realIndex = this@AutoScrollPager.currentPosition % realCount
                setCurrentIndex(realIndex)
            }
        })
        // Waits until the view has been laid out, then resets with the current realCount.
        viewPager?.post {
            resetViewData()
        }
    }

    // 如果只有一张图片，不需要viewpager2 拖动翻页
    private fun updateUserInputEnabled() {
        viewPager?.isUserInputEnabled = realCount != 1
    }

    private fun startAutoScroll() {
        handler.postDelayed(autoScrollTask, intervalMs)
    }

    private fun stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask)
    }

    fun setLayoutHeight(isBookChannel: Boolean = false) {
        // 动态改变 banner 的高度
        val params = bannerContainer.layoutParams
        params.height = if (isBookChannel) 82.dpToPx() else 92.dpToPx()
        bannerContainer.layoutParams = params
        requestLayout()
    }

    /**
     * 设置指示器选中位置，并将 currentPosition 对齐到对应的真实索引
     */
    fun setPointIndex() {
        if (realCount == 0) return
        // currentPosition already maps to its real index: with realCount 3 and currentPosition
        // 305, realIndex is 305 % 3 = 2.
        realIndex = currentPosition % realCount
        viewPager?.setCurrentItem(currentPosition, false)
        setCurrentIndex(realIndex)
        Logger.d(
            TAG, "setPointIndex:" + "--realIndex:" + realIndex + "--currentPosition:" +
                    currentPosition
        )
    }

    /**
     * Hides the indicator with a single item while still keeping its space. It then refreshes the
     * total count, the selected dot and whether the user may swipe.
     */
    private fun setCurrentIndex(position: Int) {
        if (realCount == 0) return
        Logger.d(TAG, "setCurrentIndex:" + "--realIndex:" + realIndex)
        if (realCount == 1) {
            indicatorView.visibility = View.INVISIBLE
        } else {
            indicatorView.visibility = View.VISIBLE
        }
        indicatorView.setTotalCount(realCount)
        indicatorView.setCurIndex(position)
        updateUserInputEnabled()
    }

    fun resetViewData(itemCount: Int = realCount) {
        realIndex = 0
        realCount = itemCount
        // Starts far from zero so the pager can move back as well as forward. For 4 items this
        // gives 400, and 400 % 4 = 0 matches realIndex 0.
        currentPosition = 100 * itemCount % 2147483647
        viewPager?.setCurrentItem(currentPosition, false)
        setCurrentIndex(realIndex)
        updateUserInputEnabled()
        stopAutoScroll()
        if (isAttachedToWindow) startAutoScroll()
        Logger.d(
            TAG, "resetViewData:" + "realCount:" + realCount + "--realIndex:" + realIndex + "--currentPosition:" +
                    currentPosition
        )
    }

    fun setAdapter(adapter: MultiTypeAdapter) {
        viewPager?.adapter = adapter
    }

    companion object {
        private const val TAG = "AutoScrollPager"
    }

    /**
     * Sees every touch before the children do. A press pauses auto-scroll, and a release or cancel
     * resumes it after a full interval. The event is always passed on unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
                stopAutoScroll()
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                touching = false
                startAutoScroll()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attach starts the loop and detach removes pending runs, so no posts on the main handler
        // outlive the view.
        startAutoScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                horizontalSwipe = false
                // Until the direction is known, the parent is kept from taking the gesture.
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                val dy = abs(ev.y - downY)
                // The direction is decided at the first move with dx above dy, and then it stays
                // fixed. With one item the parent may take the gesture again, since the pager
                // cannot swipe.
                if (!horizontalSwipe) horizontalSwipe = dx > dy
                if (horizontalSwipe) {
                    // 仅多张图时才禁止父布局拦截事件
                    parent.requestDisallowInterceptTouchEvent(realCount != 1)
                    return super.onInterceptTouchEvent(ev)
                } else if (dy > dx) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Release or cancel gives interception back to the parent for the next gesture.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // horizontalSwipe keeps its value from the last move until the next down resets it.
        return if (horizontalSwipe) {
            false // 由 ViewPager2 触发滑动
        } else {
            super.onTouchEvent(ev) // 其他手势交由默认处理
        }
    }
}
