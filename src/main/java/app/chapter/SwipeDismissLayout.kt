/*
 * Hosts one content view that the user drags horizontally and dismisses by sliding it off the left
 * edge. onInterceptTouchEvent decides from the first movement whether a drag starts. onTouchEvent
 * then moves the child by each move's step and, on release, picks a target through snapToEdge.
 * animateOffset starts the shared Scroller, and dispatchDraw steps it every frame; when a slide
 * ends with the child away from 0, the layout removes itself from its parent. A shadow scaled to
 * the child's visible width is painted over the uncovered area.
 */
package app.chapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.Scroller
import androidx.core.view.ViewCompat
import app.config3.withDebounceClick
import app.res.ColorIds
import com.torbedor.readnovel.reader.ui.ReaderAttrIds
import com.torbedor.utils.LOG
import com.torbedor.utils.Util
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

open class SwipeDismissLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs) {
    /**
     * Upper bound in milliseconds for any slide, and the duration used when no release velocity is
     * given.
     */
    private val maxScrollDuration = 400

    /**
     * Holds stateIdle or stateDragging; a non-idle value makes onInterceptTouchEvent take the
     * gesture from children.
     */
    private var state = 0

    private var touchSlop: Int

    private var minFlingVelocity: Int

    private val scroller: Scroller = Scroller(
        context, AnimationUtils.loadInterpolator(
            context,
            ReaderAttrIds.scrollInterpolator
        )
    )

    private val shadowPaint = Paint()

    /**
     * Shadow alpha fraction reached when the child's right edge sits at its full measured width.
     */
    private val maxShadowAlpha = 0.7f

    /**
     * First child, refreshed on every layout and cleared once the layout removes itself.
     */
    private var contentView: View? = null

    /**
     * Set when a down lands right of the content with no slide running; the release then closes
     * instead of snapping, unless a drag past the slop cleared it.
     */
    private var dismissOnRelease = false
    private val stateIdle = 0

    private val stateDragging = 1

    /**
     * Set when the first movement past the slop is too shallow; it blocks interception until the
     * next down.
     */
    private var gestureLocked = false

    private var downX = 0f

    private var velocityTracker: VelocityTracker? = null

    /**
     * downPoint is filled only by onInterceptTouchEvent's down, but onTouchEvent's slop check also
     * reads it.
     */
    private val downPoint = Point()
    private val movePoint = Point()

    /**
     * Request from onEnterAnimation, consumed by the next onLayout.
     */
    private var pendingEnter = false

    private var scrollEnabled = true

    private var startOffset = 0
    /**
     * Extra travel past the child's width for dismissing and entering slides.
     */
    private var pageGap = 0

    private val gradientLimit = 2

    init {
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop
        minFlingVelocity = ViewConfiguration.get(getContext()).scaledMinimumFlingVelocity
        shadowPaint.color = context.getColor(ColorIds.swipeShadow)

        // Clicks registered through withDebounceClick on the layout itself start the close slide.
        withDebounceClick {
            onCloseAnimation()
        }
    }

    // 根据松手速度或当前位置决定滑出还是复位
    private fun snapToEdge(velocity: Int) {
        // Release ends the drag, so the tracker is recycled first, even when there is no content.
        releaseTracker()
        val view = contentView ?: return
        val left = view.left
        if (isSwipeToLeft) {
            when {
                // A fling faster than twice minFlingVelocity decides outright: with
                // minFlingVelocity 150, -400 px/s slides out to -width - pageGap, +400 returns to
                // 0, and anything within ±300 falls back to position, where a child 1000 wide at
                // left -600 slides out and at -300 returns.
                velocity < -(minFlingVelocity shl 1) -> animateOffset(
                    left,
                    -view.width - pageGap - left,
                    abs(velocity)
                )

                velocity > (minFlingVelocity shl 1) -> animateOffset(left, -left, abs(velocity))
                else -> if (left < -view.measuredWidth * 0.5) animateOffset(
                    left,
                    -view.width - pageGap - left,
                    abs(velocity)
                ) else animateOffset(left, -left, abs(velocity))
            }
        } else {
            when {
                velocity < -(minFlingVelocity shl 1) -> animateOffset(left, -left, abs(velocity))
                velocity > (minFlingVelocity shl 1) -> animateOffset(
                    left,
                    view.width + pageGap - left,
                    abs(velocity)
                )

                else -> if (left > view.measuredWidth * 0.5) animateOffset(
                    left,
                    view.width + pageGap - left,
                    abs(velocity)
                ) else animateOffset(left, -left, abs(velocity))
            }
        }
    }

    private fun releaseTracker() {
        state = stateIdle
        velocityTracker?.recycle()
        velocityTracker = null
    }

    private val isSwipeToLeft: Boolean
        get() = true

    /**
     * Each call restarts the scroller from startDx over dxOffset; a zero offset starts nothing, so
     * dispatchDraw sees no finished slide and nothing is removed.
     */
    private fun animateOffset(startDx: Int, dxOffset: Int, scrollVelocity: Int) {
        if (dxOffset == 0) return

        val width = measuredWidth
        val halfWidth = (width / 2).toFloat()

        // The travel as a fraction of the width, capped at 1, feeds
        // Util.distanceInfluenceForSnapDuration, whose result scales the second half of halfWidth.
        val distanceRatio = min(1.0f, abs(dxOffset) * 1.0f / width)
        val distance: Float =
            halfWidth + halfWidth * Util.distanceInfluenceForSnapDuration(distanceRatio)

        var duration: Int
        if (scrollVelocity > 0) {
            // Four times the milliseconds needed to cover distance at the release speed: distance
            // 800 at 4000 px/s gives 4 × 200 = 800, which the cap below cuts to 400.
            duration = 4 * (1000 * abs(distance / scrollVelocity)).roundToInt()
        } else {
            duration = maxScrollDuration
        }

        duration = min(duration, maxScrollDuration)

        scroller.startScroll(startDx, 0, dxOffset, 0, duration)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * abortAnimation marks the scroller finished; dispatchDraw moves the child only while
     * computeScrollOffset reports progress, so the child stays where the last frame left it.
     */
    private fun stopScroll() {
        if (!scroller.isFinished) {
            scroller.abortAnimation()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        try {
            // On the frame that reaches the end, computeScrollOffset still returns true with
            // isFinished set, which is when the final position is checked.
            if (scroller.computeScrollOffset()) {
                contentView?.let { child ->
                    val offset = scroller.currX - child.left
                    child.offsetLeftAndRight(offset)
                    if (scroller.isFinished) {
                        // A slide ending away from 0 means the child went off screen, so the whole
                        // layout detaches; one ending at 0 was a reset.
                        if (child.left != 0)
                            removeItSelf()
                    }
                }
                ViewCompat.postInvalidateOnAnimation(this)
            }
            super.dispatchDraw(canvas)

            contentView?.let { child ->
                val width = measuredWidth
                // Drawn only while the child is partly on screen: a child 1000 wide with right 500
                // gives alpha 255 × 0.7 × 0.5 = 89, over the strip from 500 to the layout's right
                // edge.
                if (child.right in 1..<width) {
                    val alphaRatio = child.right.toFloat() / child.measuredWidth
                    shadowPaint.alpha = (255 * (maxShadowAlpha * alphaRatio)).toInt()
                    canvas.drawRect(
                        child.right.toFloat(),
                        0f,
                        measuredWidth.toFloat(),
                        measuredHeight.toFloat(),
                        shadowPaint
                    )
                }
            }
        } catch (e: Exception) {
            // Any drawing or animation exception is logged and not rethrown.
            LOG.e(e)
        }

    }
    /**
     * Detaches only when attached, then clears the children and contentView, so later touches and
     * close calls return early.
     */
    open fun removeItSelf(){
        parent?.let {
            (it as ViewGroup).removeView(this)
            removeAllViewsInLayout()
            contentView = null
        }
    }

    /**
     * Velocity 0 selects the 400 ms maximum, and dispatchDraw removes the layout when the slide
     * ends.
     */
    fun onCloseAnimation() {
        val view = contentView ?: return
        val left = view.left
        if (isSwipeToLeft) {
            animateOffset(left, -view.width - pageGap - left, 0)
        } else {
            animateOffset(left, view.width + pageGap - left, 0)
        }
    }

    /**
     * The slide needs the child's width, so it is deferred to onLayout.
     */
    fun onEnterAnimation() {
        pendingEnter = true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With scrolling off, children get every event.
        if (!scrollEnabled) return super.onInterceptTouchEvent(ev)
        val x = ev.x
        val y = ev.y

        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = x
            downPoint.x = x.toInt()
            downPoint.y = y.toInt()
            gestureLocked = false
        }


        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // A down during a running slide intercepts at once, so the moving child can be
                // grabbed.
                state = if (scroller.isFinished) stateIdle else stateDragging
            }

            MotionEvent.ACTION_UP -> state = stateIdle

            MotionEvent.ACTION_CANCEL -> state = stateIdle

            MotionEvent.ACTION_MOVE -> {
                // 1. 如果正在拖动状态，优先拦截，防止子View抢断
                if (state != stateIdle) {
                    val view = contentView!!
                    // Touches right of the child defer to RelativeLayout's default.
                    if (x < view.right) {
                        // 触摸点在内容View范围内，直接拦截
                        return true
                    }
                    return super.onInterceptTouchEvent(ev)
                }

                // 2. 计算滑动距离和角度
                movePoint.x = x.toInt()
                movePoint.y = ev.y.toInt()

                val diff = Util.calculateA2B(downPoint, movePoint)
                val gradient = Util.calculateGradient(downPoint, movePoint) // 斜率

                // A gradient of 3 starts a drag, 0.5 locks the gesture, and 1.5 does neither, so
                // the test repeats on later moves.
                if (!gestureLocked && diff >= touchSlop) {
                    // 3. 滑动阈值判断：斜率大于阈值时转变为拖动状态
                    if (abs(gradient) > gradientLimit) {
                        downX = x // 重置起点
                        state = stateDragging
                        dismissOnRelease = false // 清除之前的标记
                    } else {
                        if (state != stateDragging && abs(gradient) < 0.8f) {
                            // 斜率过小，锁定手势，不再拦截
                            gestureLocked = true
                        }
                    }
                }
            }
        }

        // 非空闲状态且手势未锁定时拦截
        return state != stateIdle && !gestureLocked
    }

    /**
     * Lays out only the first child, at top 0 and at its current left plus startOffset, so a
     * layout pass during a drag or slide leaves it where it is.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        contentView = getChildAt(0)
        contentView?.let { child ->
            val myLeft = child.left + startOffset
            child.layout(myLeft, 0, child.measuredWidth + myLeft, child.measuredHeight)
            if (pendingEnter) {
                if (isSwipeToLeft) {
                    // Entering starts one width plus pageGap off the left and slides to 0.
                    animateOffset(-child.width - pageGap, child.width + pageGap, 0)
                } else {
                    animateOffset(child.width + pageGap, -(child.width + pageGap), 0)
                }
                pendingEnter = false
            }
        }
    }

    /**
     * Every event is consumed, even when scrolling is off or there is no child.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!scrollEnabled) return true
        val view = contentView ?: return true

        if (event.action == MotionEvent.ACTION_DOWN) {
            gestureLocked = false
        }

        val x = event.x

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A down on the sliding child stops the slide, so the finger takes over from that
                // position.
                if (!scroller.isFinished && x < view.right) {
                    dismissOnRelease = false
                    stopScroll()
                }

                dismissOnRelease = scroller.isFinished && x > view.right

                downX = x

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                    velocityTracker?.addMovement(event)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // downX is reset after each move, so dx is the step since the previous event, not
                // since the down.
                val dx = x - downX
                movePoint.x = x.toInt()
                movePoint.y = event.y.toInt()

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                }
                velocityTracker?.addMovement(event)

                val translationX = view.left.toFloat()
                val diff = Util.calculateA2B(this.downPoint, this.movePoint)


                // Slop is measured from the down point, so once past it every later step moves the
                // child.
                if (diff >= touchSlop) {
                    if (isSwipeToLeft) {
                        // A step that would leave the range -width..0 is dropped whole: with width
                        // 1000 and left -990, a dx of -20 is ignored rather than clamped.
                        if (translationX + dx <= 0.0f && (translationX + dx) >= -view.width) {
                            view.offsetLeftAndRight(dx.toInt())
                            ViewCompat.postInvalidateOnAnimation(this)
                        }
                    } else {
                        if (translationX + dx >= 0.0f && (translationX + dx) <= view.width) {
                            view.offsetLeftAndRight(dx.toInt())
                            ViewCompat.postInvalidateOnAnimation(this)
                        }
                    }

                    dismissOnRelease = false
                }

                downX = x
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                var velocity = 0
                velocityTracker?.let {
                    it.addMovement(event)
                    // Pixels per second; positive means moving right.
                    it.computeCurrentVelocity(1000)
                    velocity = it.xVelocity.toInt()
                }

                if (dismissOnRelease) {
                    dismissOnRelease = false
                    releaseTracker()
                    if (isSwipeToLeft) {
                        animateOffset(view.left, -view.width - pageGap - view.left, 0)
                    } else {
                        animateOffset(view.left, view.width + pageGap - view.left, 0)
                    }
                } else {
                    // snapToEdge also recycles the tracker and resets state.
                    snapToEdge(velocity)
                }
            }
        }

        return true
    }

    /**
     * Read at the start of both touch handlers; turning it off leaves any running slide alone.
     */
    fun setEnableScroll(enable: Boolean) {
        scrollEnabled = enable
    }
}
