/*
 * Draws a small book-cover badge from one of six label states. setLabelProvider or setLabelState
 * stores currentState and calls updateLabel, which hides the view for NONE and otherwise picks
 * strings and a background drawable for either a single-text or a two-part layout. The show
 * helpers read currentState again to choose text size and color, so the state must be assigned
 * before they run. The top-right corner is clipped in two ways: an outline set only when
 * topRightRadius is assigned after layout, and a path clip applied on every dispatchDraw.
 */
package com.torbedor.base.view

import styles.Styleables
import binding.ViewBookLabelBinding
import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.res.ColorIds
import app.res.DrawableIds
import app.res.StringIds
import book.info.BookFlags
import util.DensityUtil

class BookLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflated with this view as parent during construction, so singleLabel and dualContainer
     * exist before any state is set.
     */
    val viewBinding: ViewBookLabelBinding = ViewBookLabelBinding.inflate(LayoutInflater.from(context), this)

    enum class LabelState {
        NONE,
        VIP,        // VIP
        SHORT,      // 短篇
        FREE,       // 免费
        SHORT_FREE, // 短篇 + 免费
        SHORT_VIP,  // 短篇 + VIP
    }

    /**
     * Only the two public setters change this, and both call updateLabel right after, so the shown
     * badge matches it.
     */
    var currentState = LabelState.NONE
        private set

    // 初始值直接读取自定义属性，不触发 updateOutline()
    var topRightRadius: Float = context.obtainStyledAttributes(attrs, Styleables.bookLabelView).let {
        // Reads the styled dimension in pixels with a 4dp default; the TypedArray is recycled
        // before the value is returned.
        val radius = it.getDimension(Styleables.bookLabelViewTopRightRadius, DensityUtil.dpToPx(4).toFloat()  )
        it.recycle()
        radius
    }
        set(value) {
            field = value
            // Only assignments after construction reach here, and the outline changes only if the
            // view already has a nonzero size.
            updateOutline()
        }

    init {
        currentState =  LabelState.NONE
    }

    private fun updateOutline() {
        // A zero or negative radius, or a view not yet measured, takes the else branch.
        if (topRightRadius > 0 && (width > 0 && height > 0)) {
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // The outline uses the view's full bounds, and only the top-right pair in
                    // the radii array is rounded.
                    val rect = RectF(0f, 0f, view.width.toFloat(), view.height.toFloat())
                    val path = Path().apply {
                        addRoundRect(
                            rect,
                            floatArrayOf(
                                0f, 0f,
                                topRightRadius, topRightRadius,
                                0f, 0f,
                                0f, 0f
                            ),
                            Path.Direction.CW
                        )
                    }
                    outline.setConvexPath(path)
                }
            }
            clipToOutline = true
        } else {
            // 移除圆角效果，就恢复全0的0背景
            outlineProvider = ViewOutlineProvider.BACKGROUND
            // Goes back to the background-derived outline and stops clipping children to it.
            clipToOutline = false
        }
    }

    /**
     * The left text always uses the default color; the right text takes the VIP color only for
     * SHORT_VIP, so SHORT_FREE gives both parts the default color.
     */
    private fun showDualLabel(leftText: String, rightText: String, bg: Int) {
        viewBinding.singleLabel.visibility = View.GONE
        viewBinding.dualContainer.visibility = View.VISIBLE
        viewBinding.dualLeft.text = leftText
        viewBinding.dualRight.text = rightText
        viewBinding.dualContainer.background = ContextCompat.getDrawable(context, bg)

        val dynamicLeftColor = ContextCompat.getColor(context, ColorIds.defaultText)
        viewBinding.dualLeft.setTextColor(dynamicLeftColor)

        val dynamicRightColor = if (currentState == LabelState.SHORT_VIP) {
            ContextCompat.getColor(context, ColorIds.vipLabelText)
        } else {
            ContextCompat.getColor(context, ColorIds.defaultText)
        }
        viewBinding.dualRight.setTextColor(dynamicRightColor)
    }

    private fun showSingleLabel(text: String, bg: Int) {
        viewBinding.singleLabel.visibility = View.VISIBLE
        viewBinding.dualContainer.visibility = View.GONE
        viewBinding.singleLabel.text = text
        viewBinding.singleLabel.background = ContextCompat.getDrawable(context, bg)
        // VIP alone gets 11dp text in the VIP color, while SHORT and FREE get 9dp text in the
        // default color.
        val isVip: Boolean = currentState == LabelState.VIP
        if (isVip) {
            viewBinding.singleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F)
        } else {
            viewBinding.singleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9F)
        }
        val color = if (isVip) {
            ContextCompat.getColor(context, ColorIds.vipLabelText)
        } else {
            ContextCompat.getColor(context, ColorIds.defaultText)
        }
        viewBinding.singleLabel.setTextColor(color)
    }

    private fun updateLabel() {
        when (currentState) {
            // Each branch other than NONE sets the view visible again, because an earlier NONE
            // leaves it GONE.
            LabelState.NONE -> {
                visibility = GONE
            }
            LabelState.VIP -> {
                visibility = VISIBLE
                val text = context.getString(StringIds.bookCoverLabelVip)
                showSingleLabel(text, DrawableIds.vipLabelBg)
            }
            LabelState.SHORT -> {
                visibility = VISIBLE
                val text = context.getString(StringIds.bookCoverLabelShort)
                showSingleLabel(text, DrawableIds.shortLabelBg)
            }
            LabelState.FREE -> {
                visibility = VISIBLE
                val text = context.getString(StringIds.bookCoverLabelFree)
                showSingleLabel(text, DrawableIds.freeLabelBg)
            }
            LabelState.SHORT_FREE -> {
                visibility = VISIBLE
                val leftText = context.getString(StringIds.bookCoverLabelShort)
                val rightText = context.getString(StringIds.bookCoverLabelFree)
                showDualLabel(
                    leftText, rightText,
                    DrawableIds.shortFreeLabelBg
                )
            }
            LabelState.SHORT_VIP -> {
                visibility = VISIBLE
                val leftText = context.getString(StringIds.bookCoverLabelShort)
                val rightText = context.getString(StringIds.bookCoverLabelVip)
                showDualLabel(
                    leftText, rightText,
                    DrawableIds.shortVipLabelBg
                )
            }
        }
    }

    /**
     * Reused and reset on each draw, so dispatchDraw does not allocate a new path.
     */
    private val path = Path()

    override fun dispatchDraw(canvas: Canvas) {
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // The radius shrinks by one pixel: with the 4dp default at density 2, which is 8px, the
        // clip corner is 7px.
        val r = topRightRadius - 1.toFloat()
        path.reset()
        path.addRoundRect(
            rect,
            floatArrayOf(
                0f, 0f,
                r, r,
                0f, 0f,
                0f, 0f
            ),
            Path.Direction.CW
        )

        // Clips all child drawing to the view bounds with a rounded top-right corner, whichever
        // outline branch is active.
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setLabelProvider(state: BookFlags) {
        // Flags go through toLabelState, so a short book that is also free or VIP gets a dual
        // label.
        currentState = state.toLabelState()
        updateLabel()
    }

    // 支持外部指定标签样式
    fun setLabelState(state: LabelState) {
        // Lets callers force any state, including NONE to hide the badge, without a BookFlags
        // object.
        currentState = state
        updateLabel()
    }

}
