/*
 * A RecyclerView that keeps its items in three nested ConcatAdapter levels: a root holding header,
 * body and footer containers in that order, each container holding the caller's adapters.
 * setAdapter and the add and remove methods only change these containers, and the root is built
 * lazily and handed to RecyclerView through super.setAdapter. Load-more works as a small state
 * machine: an item decoration, or a scroll listener, checks after each draw whether the last
 * laid-out child is near the end. It then posts a runnable that sets loadingMore and calls the
 * callback, and the caller must call finishLoadMore before the next load can start. The touch
 * overrides decide, from the drag direction and whether the list can still scroll that way, when
 * the parent or grandparent may intercept, and dispatchDraw paints the area below the last child.
 */
package com.torbedor.readnovel.sdk.layout.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.sqrt
import ui.adapter.FooterAdapter
import ui.adapter.FullSpanFooterAdapter
import ui.adapter.HeaderAdapter

/**
 * 自定义列表布局，基于RecyclerView实现
 *
 * 添加了头部、尾部、加载更多等功能
 *
 * 嵌套解释
 * 第一层：ConcatAdapter，声明三层数据
 * 第二层：头部、主体、尾部各自的 ConcatAdapter
 * 第三层：[任意你想实现的 RecyclerView.Adapter，可以是单一的 ViewType，也可以是多个嵌套的 ConcatAdapter]
 *
 */
class ListLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Root adapter given to RecyclerView; null until ensureConcatAdapter builds it from whichever
     * section containers exist.
     */
    private var concatAdapter: ConcatAdapter? = null
    /**
     * Section containers; each stays null until its ensure method creates it, and setAdapter
     * discards only the root and body, so header and footer containers survive a new adapter.
     */
    private var headerAdapter: ConcatAdapter? = null
    private var bodyAdapter: ConcatAdapter? = null
    private var footerAdapter: ConcatAdapter? = null

    // 整个列表的条目数（包含头部和尾部）
    val adapterCount: Int get() = adapter?.itemCount ?: 0

    /**
     * Items of the body container alone, excluding header and footer rows.
     */
    val bodyCount: Int get() = bodyAdapter?.itemCount ?: 0

    val headerCount: Int get() = headerAdapter?.itemCount ?: 0

    val footerCount: Int get() = footerAdapter?.itemCount ?: 0

    // ACTION_DOWN 时决定是否禁止父级拦截，为空时默认禁止
    var canInterceptParentDown: ((View) -> Boolean)? = null

    /**
     * Read only in onTouchEvent, and only while disallowParentInterceptTouchEvent is false.
     */
    var needDispatchTouchEvent = false
    var cannotScroll = false
    /**
     * Makes onTouchEvent release the grandparent when no vertical scroll is left, and stops
     * onInterceptTouchEvent from changing parent interception on a blocked move.
     */
    var resolveInterceptTouchEvent = false

    /**
     * True from the moment the callback is invoked until finishLoadMore; while set, no further
     * load is posted and moves do not re-arm the check.
     */
    var loadingMore = false
        private set
    /**
     * Set between post and run of loadMoreRunnable so repeated draws before the runnable runs post
     * it only once.
     */
    private var loadMorePosted = false

    private var loadMoreCallback: ((ListLayout) -> Unit)? = null

    var disallowParentInterceptTouchEvent = false

    /**
     * Taps still reach performClick even though onTouchEvent may report events as unconsumed.
     */
    private val gestureDetector: GestureDetector = GestureDetector(
        context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                performClick()
                return false
            }
        })
    /**
     * These configs are read only when the matching container is first created, so changing them
     * later has no effect on an existing container.
     */
    var headerAdapterCfg: ConcatAdapter.Config = ConcatAdapter.Config.DEFAULT

    var bodyAdapterCfg: ConcatAdapter.Config = DEF_BODY_ADAPTER_CONFIG

    var footerAdapterCfg: ConcatAdapter.Config = ConcatAdapter.Config.DEFAULT

    /**
     * Y of the previous touch event, used to get the sign of the vertical drag; starts at -1
     * before any event.
     */
    private var lastTouchY: Float = -1f

    var loadMoreEnable: Boolean = true

    /**
     * How many items from the end of the whole list, headers and footers included, trigger a load.
     */
    var preLoadNumber: Int = 5

    var hasMore: Boolean = true

    /**
     * Cleared when a load starts so the per-draw decoration stops checking; dispatchTouchEvent
     * sets it again on the next move after loading ends.
     */
    private var checkLoadMore: Boolean = true

    /**
     * Conditions are checked again here because finishLoadMore, hasMore or loadMoreEnable may
     * change between post and run.
     */
    private val loadMoreRunnable: () -> Unit = {
        loadMorePosted = false
        if (loadMoreEnable && hasMore && !loadingMore) {
            val loadCallback = loadMoreCallback
            if (loadCallback != null) {
                loadingMore = true
                checkLoadMore = false
                loadCallback.invoke(this@ListLayout)
            }
        }
    }

    // 配合 needInterceptWhenMove 使用的方向（HORIZONTAL 或 VERTICAL），-1 表示不处理
    var needInterceptOrientation: Int = -1

    /**
     * Uses the last child in layout order and its position in the root adapter, so header rows
     * count; -1 when nothing is laid out.
     */
    private fun getLastChildAdapterPosition(): Int {
        return if (childCount == 0) {
            -1
        } else {
            getChildViewHolder(
                getChildAt(childCount - 1)
            ).absoluteAdapterPosition
        }
    }

    /**
     * onDrawOver runs on every draw of the list, which makes the check follow every layout or
     * scroll frame without a scroll listener.
     */
    private val scrollLoadMoreDecoration = object : RecyclerView.ItemDecoration() {

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            if (checkLoadMore) {
                tryLoadMore()
            }
        }
    }

    // 使用空余区域颜色的画笔
    val drawEmptyAreaPaint: Paint by lazy { Paint().apply { color = emptyAreaColor } }

    /**
     * Example: 30 items in the whole list, preLoadNumber 5, last laid-out position 25 gives 25 >=
     * 25, so a load is posted; position 24 would not trigger one.
     */
    private fun tryLoadMore() {
        if (loadMoreEnable && hasMore && !loadingMore && !loadMorePosted && loadMoreCallback != null) {
            val lastVisiblePosition = getLastChildAdapterPosition()
            // 滑动到底部
            if (lastVisiblePosition >= adapterCount - preLoadNumber) {
                post(loadMoreRunnable)
                loadMorePosted = true
            }
        }
    }

    /**
     * Returns the Gravity of the finger's travel, or 0 when the angle is too diagonal. With
     * thresholdTan 1: dx 10, dy 30 gives tan 3, so BOTTOM; dx 10, dy 5 gives 0.5, so RIGHT; dx 10,
     * dy 10 gives exactly 1, so 0; dx -10, dy -30 gives 3, so TOP.
     */
    private fun getScrollEdge(dx: Float, dy: Float, thresholdTan: Float): Int {
        // 根据滑动方向判断斜率确定边缘值
        // （边缘斜率用于判断是否欲往某个方向滑动，canScrollToEdge 用于判断欲滑动的方向能否真的滑动了）
        val tan = dy / dx
        return when {
            dx >= 0 -> when {
                tan > thresholdTan -> Gravity.BOTTOM
                tan < -thresholdTan -> Gravity.TOP
                else -> if (abs(tan) < 1 / thresholdTan) Gravity.RIGHT else 0
            }
            else -> when {
                tan > thresholdTan -> Gravity.TOP
                tan < -thresholdTan -> Gravity.BOTTOM
                else -> if (abs(tan) < 1 / thresholdTan) Gravity.LEFT else 0
            }
        }
    }

    /**
     * Touch-down point in this view's coordinates; move deltas are measured from it, not from the
     * previous move.
     */
    private val downPoint = PointF()

    /**
     * Only changes the parent's interception flag; the intercept decision itself is always left to
     * RecyclerView, except when cannotScroll returns false at once.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (cannotScroll) {
            return false
        }

        // 判断欲滑动方向，若自己无法继续滑动，按需请求父级处理拦截
        if (disallowParentInterceptTouchEvent) {

            // 触摸点击对应区域坐标
            val x = e.x
            val y = e.y

            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Without a predicate the parent is always blocked from intercepting at touch
                    // down.
                    val intercept = canInterceptParentDown?.invoke(this) ?: true
                    log("canIntercept $intercept")
                    parent.requestDisallowInterceptTouchEvent(intercept)
                    downPoint.set(x, y)
                }

                MotionEvent.ACTION_MOVE -> {
                    var scrollEdge = 0
                    // 当前触摸点X坐标 - 手指按下的X坐标 = 在x轴上滑动的距离，同理在Y轴上也一样
                    val dx = x - downPoint.x
                    val dy = y - downPoint.y
                    // 通过勾股定理得到滑动距离
                    val distance = sqrt(dx * dx + dy * dy)
                    Log.d(
                        "list_layout", "x轴：${dx} y轴：${dy} 距离：${distance} 最小距离：${touchSlop}"
                    )
                    // Movements within the touch slop keep scrollEdge at 0, so neither the edge
                    // check nor parent release happens.
                    if (distance > touchSlop) {  // 大于系统最小识别距离才做处理
                        scrollEdge = getScrollEdge(dx, dy, 1f)
                    }
                    if (scrollEdge != 0) {
                        // 判断欲滑动边缘方向能否真的滑动
                        if (!canScrollToEdge(scrollEdge)) {
                            Log.d("list_layout", "不可以向 ${edgeName(scrollEdge)} 方向滑动")
                            if (!resolveInterceptTouchEvent) {
                                parent.requestDisallowInterceptTouchEvent(
                                    needInterceptWhenMove(scrollEdge)
                                )
                            }
                        } else {
                            Log.d("list_layout", "可以向 ${edgeName(scrollEdge)} 方向滑动")
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // 不管是滑动还是单纯按下后直接抬起，都不请求禁止父级拦截
                    parent.requestDisallowInterceptTouchEvent(false)
                }

                MotionEvent.ACTION_CANCEL -> {
                    // 触摸拦截放权
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    /**
     * True only when the edge lies on needInterceptOrientation's axis, e.g. VERTICAL with TOP or
     * BOTTOM; with the default -1 it is always false, which lets the parent intercept.
     */
    fun needInterceptWhenMove(scrollEdge: Int): Boolean {
        return when (needInterceptOrientation) {
            HORIZONTAL -> when (scrollEdge) {
                Gravity.LEFT, Gravity.RIGHT -> true
                else -> false
            }
            VERTICAL -> when (scrollEdge) {
                Gravity.TOP, Gravity.BOTTOM -> true
                else -> false
            }
            else -> false
        }
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    fun onLoadMore(call: (ListLayout) -> Unit) {
        this.loadMoreCallback = call
    }

    /**
     * Passing null leaves hasMore unchanged; passing false stops all further loads until hasMore
     * is set true again.
     */
    @JvmOverloads
    fun finishLoadMore(hasMore: Boolean? = null) {
        this.loadingMore = false
        if (hasMore != null) {
            this.hasMore = hasMore
        }
    }

    /**
     * cannotScroll makes every event unconsumed, so no scrolling or click handling takes place
     * here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 无法滑动时，不处理触摸事件
        if (cannotScroll) {
            return false
        }
        // In this mode the event still drives RecyclerView scrolling and tap detection, but false
        // is always returned.
        if (!disallowParentInterceptTouchEvent && needDispatchTouchEvent) {
            // 获取滑动时y轴的位置
            val y = event.y
            // 判断当前滑动的动作状态
            if (event.action == MotionEvent.ACTION_MOVE) {
                // 上下滚动判断
                val verUp = canScrollVertically(-1)
                val verDown = canScrollVertically(1)
                val direction = y - lastTouchY //当前移动的方向
                // A direction of 0 counts as scrollable; the drag is blocked only when the list
                // can no longer scroll in the finger's direction.
                val verCan = (verDown && direction <= 0) || (verUp && direction >= 0)
                // 更新滑动时的纵坐标值
                lastTouchY = event.y

                // 无法继续滑动时允许上两级父视图拦截
                if (!verCan) {
                    // Releases the grandparent rather than the direct parent; a ViewGroup passes
                    // this request on up its own parents.
                    val parent =
                        parent.parent
                    parent.requestDisallowInterceptTouchEvent(
                        false
                    )
                }
            }
            // 响应点击事件
            gestureDetector.onTouchEvent(event)
            super.onTouchEvent(event)
            return false
        }
        // 如果存在禁止冲突flag
        if (resolveInterceptTouchEvent) {
            val y = event.y

            // 判断是不是移动事件
            if (event.action == MotionEvent.ACTION_MOVE) {
                val verUp = canScrollVertically(-1)
                val verDown = canScrollVertically(1)
                val direction = y - lastTouchY
                val verCan = (verDown && direction <= 0) || (verUp && direction >= 0) // 可以滑动
                // 如果当前不可以滑动就允许上两级父视图拦截事件
                if (!verCan) {
                    val parent = parent.parent
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // 更新滑动时的纵坐标值
        lastTouchY = event.y
        // 响应点击事件
        gestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        Log.d("list_layout", "请求禁止拦截触摸事件： $disallowIntercept")
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

    /**
     * Swaps the draw-time check for a scroll listener, which calls tryLoadMore on every scroll
     * without looking at checkLoadMore; each call adds one more listener.
     */
    fun useScrollEventToMonitorLoadMore() {
        removeItemDecoration(scrollLoadMoreDecoration)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                tryLoadMore()
            }
        })
    }

    /**
     * 返回全局位置对应的最内层 adapter 和 position
     * 获取的 position 可以用于具体的 adapter 各种操作
     * @param globalPosition Int
     * @return Pair<Adapter<out ViewHolder>, Int>?
     */
    fun getRealAdapterAndPosition(globalPosition: Int): Pair<Adapter<out ViewHolder>, Int>? {
        return concatAdapter?.resolveWrappedPosition(globalPosition)
    }

    /**
     * Recurses through nested ConcatAdapters. Example: header holds 2 rows, body holds A with 2
     * items and B with 4; global 5 maps to body position 3, then to B position 1.
     */
    private fun ConcatAdapter.resolveWrappedPosition(globalPosition: Int): Pair<Adapter<out ViewHolder>, Int> {
        val wrapper = getWrappedAdapterAndPosition(globalPosition)
        return when (val adapter = wrapper.first) {
            is ConcatAdapter -> adapter.resolveWrappedPosition(wrapper.second)
            else -> wrapper
        }
    }

    /**
     * Any adapter becomes the only child of a fresh body container; header and footer containers
     * are kept and reattached to a new root.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        releaseAdapters()
        val targetAdapter = when (adapter) {
            // null 时直接清空
            null -> return super.setAdapter(null)
            else -> adapter
        }
        // The root is built before the body exists, so ensureBodyAdapter then inserts the body at
        // index 1 when a header is present, between header and footer.
        ensureConcatAdapter()
        addBodyAdapter(targetAdapter)
    }

    /**
     * Root and body lose their children and references; header and footer containers keep theirs.
     */
    private fun releaseAdapters() {
        concatAdapter?.also { removeAllAdapters(it) }
        concatAdapter = null

        bodyAdapter?.also { removeAllAdapters(it) }
        bodyAdapter = null
    }

    /**
     * When a root already exists the block inserts the new section; otherwise the block is skipped
     * because the new root is built from the section fields, which already hold the new container.
     */
    private fun ensureConcatAdapter(block: (ConcatAdapter) -> Unit = {}) {
        concatAdapter?.also(block) ?: ConcatAdapter().also { adapter ->
            adapter.insertAdapter(headerAdapter)
            adapter.insertAdapter(bodyAdapter)
            adapter.insertAdapter(footerAdapter)
            super.setAdapter(adapter)
            concatAdapter = adapter
        }
    }

    fun ensureBodyAdapter() {
        if (null == bodyAdapter) {
            // The field is set before ensureConcatAdapter so a newly built root already includes
            // it in order.
            bodyAdapter = ConcatAdapter(bodyAdapterCfg)
            ensureConcatAdapter {
                it.insertAdapter(bodyAdapter, if (null == headerAdapter) 0 else 1)
            }
        }
    }

    fun ensureHeaderAdapter() {
        if (null == headerAdapter) {
            headerAdapter = ConcatAdapter(headerAdapterCfg)
            ensureConcatAdapter {
                it.insertAdapter(headerAdapter, 0)
            }
        }
    }

    fun ensureFooterAdapter() {
        if (null == footerAdapter) {
            footerAdapter = ConcatAdapter(footerAdapterCfg)
            ensureConcatAdapter {
                it.insertAdapter(footerAdapter)
            }
        }
    }

    /**
     * 添加尾部 adapter，尾部容器不存在时先创建
     * @param adapter Adapter<out ViewHolder>
     */
    fun addFooterAdapter(adapter: Adapter<out ViewHolder>, index: Int = -1) {
        // index -1 appends, any other value is passed to ConcatAdapter as the insert position.
        ensureFooterAdapter()
        footerAdapter?.insertAdapter(adapter, index)
    }

    /**
     * 更为简洁、传入视图就可以
     * @param view View
     * @param index Int
     * @param viewType Int
     */
    fun addFooterView(view: View, index: Int = -1, viewType: Int = Int.MAX_VALUE - 2): FooterAdapter {
        // Footer views default to a view type one below the header default, so the two never share
        // a type.
        return FooterAdapter(view, viewType).also { adapter ->
            addFooterAdapter(adapter, index)
        }
    }

    fun addFullSpanFooterView(
        view: View,
        index: Int = -1,
        viewType: Int = Int.MAX_VALUE - 2
    ): FullSpanFooterAdapter {
        return FullSpanFooterAdapter(view, viewType).also { adapter ->
            addFooterAdapter(adapter, index)
        }
    }

    fun removeFooterAdapter(adapter: Adapter<out ViewHolder>) {
        footerAdapter?.removeAdapterFrom(adapter)
    }

    fun addHeaderAdapter(adapter: Adapter<out ViewHolder>, index: Int = -1) {
        ensureHeaderAdapter()
        headerAdapter?.insertAdapter(adapter, index)
    }

    /**
     * 更为简洁、传入视图就可以
     * @param view View
     * @param index Int
     * @param viewType Int
     */
    fun addHeaderView(view: View, index: Int = -1, viewType: Int = Int.MAX_VALUE - 1): HeaderAdapter {
        return HeaderAdapter(view, viewType).also { adapter ->
            addHeaderAdapter(adapter, index)
        }
    }

    fun removeHeaderAdapter(adapter: Adapter<out ViewHolder>) {
        headerAdapter?.removeAdapterFrom(adapter)
    }

    fun addBodyAdapter(adapter: Adapter<out ViewHolder>, index: Int = -1) {
        ensureBodyAdapter()
        bodyAdapter?.insertAdapter(adapter, index)
    }

    fun removeBodyAdapter(adapter: Adapter<out ViewHolder>) {
        bodyAdapter?.removeAdapterFrom(adapter)
    }

    /**
     * A null adapter is ignored; a negative index appends.
     */
    private fun ConcatAdapter.insertAdapter(adapter: Adapter<out ViewHolder>?, index: Int = -1) {
        adapter?.also {
            if (index >= 0) addAdapter(index, it)
            else addAdapter(it)
        }
    }

    private fun ConcatAdapter.removeAdapterFrom(adapter: Adapter<out ViewHolder>?) {
        adapter?.also {
            removeAdapter(it)
        }
    }

    /**
     * Removes every child of the container while leaving the container itself in place.
     */
    private fun removeAllAdapters(adapter: ConcatAdapter) {
        adapter.adapters.forEach {
            adapter.removeAdapterFrom(it)
        }
    }

    /**
     * 添加加载更多检测的装饰，并关闭滑动边缘效果
     */
    init {
        // The decoration is registered here so load-more checking works without any setup call.
        addItemDecoration(scrollLoadMoreDecoration)
        overScrollMode = OVER_SCROLL_NEVER
    }

    // 绘制最后一个子视图下方的空余区域
    private fun drawEmptyArea(canvas: Canvas, top: Float) {

        if (!drawEmptyAreaEnable) {
            return
        }

        // Fills from top down to the full height of this view; it runs before super.dispatchDraw,
        // so children paint over it.
        canvas.drawRect(0f, top, width.toFloat(), height.toFloat(), drawEmptyAreaPaint)
    }

    /**
     * Updated on each draw: true when there are no children or the last child ends above the
     * bottom edge.
     */
    var hasEmptyArea: Boolean = true
        private set

    /**
     * With cannotScroll, move events are dropped before RecyclerView sees them while down and up
     * still pass, so taps keep working.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (cannotScroll) {
            if (ev.action == MotionEvent.ACTION_MOVE) {
                return false
            }
            return super.dispatchTouchEvent(ev)
        } else {
            // Re-arms the draw-time load check on drag, but only once the previous load has been
            // finished.
            if (!loadingMore && ev.action == MotionEvent.ACTION_MOVE) {
                // 滑动时重新开启加载更多检测
                checkLoadMore = true
            }
            return super.dispatchTouchEvent(ev)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        hasEmptyArea = if (childCount == 0) {
            drawEmptyArea(canvas, 0f)
            true
        } else {
            val lastChild = getChildAt(childCount - 1)
            // Compares the last child's bottom with this view's height; only in that case
            // is the area under the child painted.
            if (lastChild.bottom < height) {
                drawEmptyArea(canvas, lastChild.bottom.toFloat())
                true
            } else {
                false
            }
        }

        super.dispatchDraw(canvas)
    }

    fun log(msg: String) {
        Log.d("list_layout", " $msg ")
    }

    /**
     * Minimum move distance in pixels before onInterceptTouchEvent classifies a drag direction.
     */
    private val touchSlop: Float = ViewConfiguration.get(context).scaledTouchSlop.toFloat()

    // 判断能否朝某个边缘方向滚动
    private fun canScrollToEdge(edge: Int): Boolean {
        // Edges are the finger's direction, so TOP (finger moving up) requires scrolling toward
        // later content, and LEFT requires scrolling right.
        return (canScrollVertically(1) && edge == Gravity.TOP)
                || (canScrollVertically(-1) && edge == Gravity.BOTTOM)
                || (canScrollHorizontally(1) && edge == Gravity.LEFT)
                || (canScrollHorizontally(-1) && edge == Gravity.RIGHT)
    }

    private fun edgeName(edge: Int): String {
        return when (edge) {
            Gravity.LEFT -> "LEFT"
            Gravity.RIGHT -> "RIGHT"
            Gravity.TOP -> "TOP"
            Gravity.BOTTOM -> "BOTTOM"
            Gravity.NO_GRAVITY -> "NO_GRAVITY"
            else -> edge.toString()
        }
    }

    companion object {

        // 空余区域颜色，默认为透明色
        var emptyAreaColor: Int = 0

        /**
         * Body adapters share view types across the body container; header and footer containers
         * use the default config instead.
         */
        val DEF_BODY_ADAPTER_CONFIG: ConcatAdapter.Config = ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(false) // 不隔离视图类型，各 adapter 共享 ViewType
            .setStableIdMode(ConcatAdapter.Config.StableIdMode.NO_STABLE_IDS) // 不使用固定 id
            .build()
    }

    /**
     * Fixed at construction from the companion color: true when that color is not
     * Color.TRANSPARENT; later color changes do not update it, and the lazy paint keeps the color
     * it first read.
     */
    var drawEmptyAreaEnable: Boolean = emptyAreaColor != Color.TRANSPARENT
}
