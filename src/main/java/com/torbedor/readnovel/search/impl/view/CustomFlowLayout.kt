/*
 * Shows a list of text labels as a wrapping flow of rows, with an optional expand/collapse button
 * that caps how many rows are shown. setItems creates one label per non-null string and always
 * adds the shared button last. onMeasure then splits the children into rows, filling allViews and
 * lineHeights, and may move the button onto the last visible row or give it a row of its own.
 * onLayout places only the views recorded in those lists, so children cut off by the row cap are
 * measured but never positioned. Clicking the button flips isExpend, rebuilds the children and
 * requests a new layout.
 */
package com.torbedor.readnovel.search.impl.view

import baseres.BaseDimens
import app.res.DimenIds
import app.res.DrawableIds
import app.ui.binding.FrameTextBinding
import searchres.SearchDrawables
import searchres.SearchStyleables
import app.config3.withDebounceClick

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

class CustomFlowLayout(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : ViewGroup(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        init(context)
    }

    /**
     * One inner list per row, filled by onMeasure and read by onLayout; lineHeights holds each
     * row's height at the same index.
     */
    var allViews = mutableListOf<MutableList<View>>()
    var lineHeights = mutableListOf<Int>()
    private var itemMinWidth = 0
    /**
     * The row cap while collapsed; expendMaxLines is the cap while expanded. Both apply only when
     * supportExpend is true.
     */
    private var maxLines: Int = Int.MAX_VALUE
    private var expendMaxLines: Int = Int.MAX_VALUE
    private var supportExpend: Boolean = false
    var isExpend: Boolean = false // 默认为折叠
    private lateinit var items: List<String?>
    private lateinit var expendView: View

    /**
     * Every attribute is optional: missing row caps mean no limit, and supportExpend and expend
     * default to false.
     */
    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, SearchStyleables.CustomFlowLayout)
        val maxLine = typedArray.getInt(SearchStyleables.CustomFlowLayout_maxLines, Int.MAX_VALUE)
        maxLines = maxLine
        val expendMaxLine =
            typedArray.getInt(SearchStyleables.CustomFlowLayout_expendMaxLines, Int.MAX_VALUE)
        expendMaxLines = expendMaxLine
        val bSupportExpend =
            typedArray.getBoolean(SearchStyleables.CustomFlowLayout_supportExpend, false)
        supportExpend = bSupportExpend
        isExpend = typedArray.getBoolean(SearchStyleables.CustomFlowLayout_expend, false)
        typedArray.recycle()
        init(context)
    }

    private fun init(context: Context) {
        // Sets the button's width and also the smallest free space a full row must have left for
        // the button to join it.
        itemMinWidth = context.resources.getDimension(DimenIds.itemMinWidth).toInt()
        expendView = getExpendView()
    }

    /**
     * Each label is tagged with its text, and a click reports the text view's current text to the
     * listener.
     */
    private fun createLabelView(content: String): View {
        val textBinding = FrameTextBinding.inflate(LayoutInflater.from(context), null, false)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // This layout never reads its children's margins, so the spacing between labels has to
        // come from inside each inflated label.
        params.rightMargin =
            context.getResources().getDimensionPixelSize(BaseDimens.labelMargin)
        params.bottomMargin =
            context.getResources().getDimensionPixelSize(BaseDimens.labelMargin)
        textBinding.textView.setLayoutParams(params);
        textBinding.textView.text = content
        textBinding.root.withDebounceClick {
            onLabelClickListener?.onClick(textBinding.textView.text.toString())
        }
        textBinding.root.tag = content
        return textBinding.root
    }

    /**
     * One ImageView is built once and re-added by every setItems call. It is attached only through
     * setItems, so items is always set before it can be clicked.
     */
    private fun getExpendView(): View {
        val expendView = ImageView(context)
        val expendParams = FrameLayout.LayoutParams(
            itemMinWidth,
            expendView.context.resources.getDimensionPixelSize(
                BaseDimens.itemHeight
            )
        )
        expendView.layoutParams = expendParams
        expendView.scaleType = ImageView.ScaleType.CENTER
        expendView.setImageResource(SearchDrawables.recommend_search_default_item_expand)
        expendView.setBackgroundResource(DrawableIds.expendBackground)
        expendView.withDebounceClick {
            // The rows are cleared and the children rebuilt so the next measure pass applies the
            // other row cap.
            allViews.clear()
            lineHeights.clear()
            isExpend = !isExpend
            expendView.setImageResource(
                if (isExpend) SearchDrawables.recommend_search_default_item_collapse else SearchDrawables.recommend_search_default_item_expand
            )
            setItems(items)
            invalidate()
            requestLayout()
        }
        return expendView
    }

    /**
     * Each row starts at paddingLeft, and its top is the sum of the heights of the rows above it.
     * Views sit edge to edge with no extra gap.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var currentTop = paddingTop

        for ((index, viewList) in allViews.withIndex()) {
            var currentLeft = paddingLeft

            if (index != 0) {
                currentTop += lineHeights[index - 1]
            }

            for (view in viewList) {
                view.layout(
                    currentLeft,
                    currentTop,
                    currentLeft + view.measuredWidth,
                    currentTop + view.measuredHeight
                )
                currentLeft += view.measuredWidth
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        allViews.clear()
        lineHeights.clear()

        val sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        // Example: with supportExpend true and collapsed, maxLines = 2 stops rows after the second
        // one; with supportExpend false there is no cap.
        val maxLineCount = if (supportExpend) {
            if (isExpend) expendMaxLines else maxLines
        } else {
            Int.MAX_VALUE
        }
        // The button is measured before the loop because needNewLine can insert it into a row
        // before the loop reaches it.
        measureChild(expendView, widthMeasureSpec, heightMeasureSpec)

        var currentLineViews = mutableListOf<View>()
        var currentLineWidth = paddingLeft + paddingRight

        var viewMaxHeight = 0

        var totalWidth = 0
        var totalHeight = paddingTop + paddingBottom

        // The index counts every child, including GONE ones, so the last-child branch depends on
        // the true final child.
        for ((index, view) in (0 until childCount).map { getChildAt(it) }.withIndex()) {
            if (view.visibility == GONE) {
                continue
            }
            view.measure(
                ViewGroup.getChildMeasureSpec(
                    widthMeasureSpec,
                    paddingLeft + paddingRight,
                    view.layoutParams.width
                ),
                ViewGroup.getChildMeasureSpec(
                    heightMeasureSpec,
                    paddingTop + paddingBottom,
                    view.layoutParams.height
                )
            )

            val viewWidth = view.measuredWidth
            val viewHeight = view.measuredHeight

            // The row widths include horizontal padding, so a view wraps when padding plus the
            // row's widths would exceed the available size.
            if (currentLineWidth + viewWidth > sizeWidth) {
                lineHeights.add(viewMaxHeight)
                totalHeight += viewMaxHeight
                allViews.add(currentLineViews)
                // Example: width 1000, no padding, itemMinWidth 100, labels 300 wide and a cap of
                // 1. The fourth label overflows at 900, and needNewLine appends the 100-wide
                // button, making the row 1000. The loop then stops.
                if (lineHeights.size >= maxLineCount) {
                    // 已达最大行数，展开按钮放不进最后一行时单独占一行
                    if (needNewLine(sizeWidth, currentLineWidth, view)) {
                        // A row of its own for the button reuses the height of the row just
                        // closed.
                        totalHeight += viewMaxHeight
                        lineHeights.add(viewMaxHeight)
                        allViews.add(mutableListOf(expendView))
                    }
                    break
                }
                currentLineViews = mutableListOf()
                currentLineWidth = paddingLeft + paddingRight
                viewMaxHeight = viewHeight
            } else {
                viewMaxHeight = maxOf(viewMaxHeight, viewHeight)
            }

            currentLineViews.add(view)
            totalWidth = maxOf(totalWidth, currentLineWidth + viewWidth)
            currentLineWidth += viewWidth

            // The final child closes the last row, which is never closed by an overflow.
            if (index == childCount - 1) {
                viewMaxHeight = maxOf(viewMaxHeight, viewHeight)
                allViews.add(currentLineViews)
                lineHeights.add(viewMaxHeight)

                // When everything fits and the view is collapsed, the trailing button is dropped,
                // so no expand control shows if nothing is hidden.
                removeExpendView(view)

                if (allViews[allViews.size - 1].size > 0) {
                    totalHeight += viewMaxHeight
                }
            }
        }

        // The computed size is used unless the parent imposes an EXACTLY size.
        setMeasuredDimension(
            if (View.MeasureSpec.getMode(widthMeasureSpec) !=
                View.MeasureSpec.EXACTLY
            ) totalWidth else sizeWidth,
            if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY)
                totalHeight else sizeHeight
        )
    }

    /**
     * Only the button is an ImageView here, so this acts only when the button ends the flow while
     * collapsed.
     */
    private fun removeExpendView(view: View) {
        if (view is ImageView && !isExpend && allViews.size > 0) {
            allViews[allViews.size - 1].remove(expendView)
        }
    }

    /**
     * Decides how the button fits once the row cap is hit. It returns true when the button needs
     * its own row, and false when it was appended to the last row or is not needed.
     */
    private fun needNewLine(
        parentWidth: Int,
        currentLineWidth: Int,
        view: View
    ): Boolean {
        // If the overflowing child is the collapsed button itself, every label already fit, so no
        // button is shown.
        if (view is ImageView && !isExpend) {
            removeExpendView(view)
            return false
        }

        val currentLineViews = allViews[allViews.size - 1]
        val lastView = currentLineViews[currentLineViews.size - 1]
        // A label that nearly fills the width leaves no room beside it for the button.
        if (lastView != null && lastView.measuredWidth >= parentWidth - itemMinWidth) {
            return true
        }
        // Example: width 1000, row at 920 and itemMinWidth 100 leaves 80, which is too little, so
        // the button takes its own row.
        if (parentWidth - currentLineWidth < itemMinWidth) {
            return true
        }
        currentLineViews.add(expendView)
        return false

    }

    /**
     * Null entries are skipped. An empty list leaves no children at all, not even the button.
     */
    fun setItems(items: List<String?>) {
        this.items = items
        removeAllViews()
        for (item in items) {
            if (item != null) {
                addView(createLabelView(item))
            }
        }
        if (items.isNotEmpty())
            addView(expendView)
    }

    /**
     * This only stores the flag; it takes effect on the next measure pass.
     */
    fun setSupportExpend(isSupportExpend: Boolean) {
        supportExpend = isSupportExpend
    }

    private var onLabelClickListener: OnLabelClickListener? = null

    fun setOnLabelClickListener(onLabelClickListener: OnLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener
    }

    interface OnLabelClickListener {
        fun onClick(label: String)
    }
}
