/*
 * Inflates a body TextView plus a toggle row made of a one-line text and an arrow, then reads
 * styled attributes and shows the text collapsed or expanded. Every text or state change goes
 * through setExpand, which swaps the arrow drawable and calls applyText. applyText sets the full
 * text and posts clampLines, so line metrics are read later on the UI thread. clampLines hides the
 * toggle row when the text fits; otherwise it limits the body to one line fewer than needed and
 * puts the next line's text into the tappable toggle view. The list overload of setText keeps
 * per-position state in a caller-owned SparseBooleanArray that is read on bind and written on tap.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Layout
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.config3.withDebounceClick
import app.res.ColorIds
import com.torbedor.readnovel.reader.ui.LayoutIds
import com.torbedor.readnovel.reader.ui.ReaderDrawableIds
import com.torbedor.readnovel.reader.ui.ReaderViewIds
import com.torbedor.readnovel.reader.ui.SeekBarStyleable

// 折叠布局
class ExpandableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    // 控件
    private var contentView: TextView? = null
    private var toggleLayout: ConstraintLayout? = null
    private var toggleView: TextView? = null
    private var ivArrow: ImageView? = null

    // 原本需要显示的内容，可能有多行
    private var originText: String = ""

    // 展开或折叠，默认折叠
    private var expanded: Boolean = false

    // 折叠文案
    private var collapsedText: String = ""

    // 展开文案
    private var expandedText: String = ""

    // 正文文案颜色
    private var textColor: Int = 0

    // 正文文案大小 px
    private var textSize: Float = 0f

    // 正文折叠时最大行数, default is 3 lines.
    private var maxLinesOnShrink: Int = 3

    // 展开的正文行数
    private var expandedLineCount: Int = 0

    // 折叠状态
    private var collapsedStatus: SparseBooleanArray? = null

    // 位置
    private var position: Int = 0

    // drawable
    private var collapsedDrawable: Drawable? = null
    private var expandedDrawable: Drawable? = null

    init {
        val rootView = LayoutInflater.from(context).inflate(
            LayoutIds.view_expand_text,
            this
        )
        contentView = rootView.findViewById(ReaderViewIds.contentText)
        toggleView = rootView.findViewById(ReaderViewIds.toggleText)
        toggleLayout = rootView.findViewById(ReaderViewIds.toggleLayout)
        ivArrow = rootView.findViewById(ReaderViewIds.arrowImage)
        val ta = context.obtainStyledAttributes(attrs, SeekBarStyleable.ExpandableTextView)

        // 初始化正文文案
        originText = ta.getString(SeekBarStyleable.ExpandableTextView_text) ?: ""

        // 初始化正文文案颜色
        textColor = ta.getColor(SeekBarStyleable.ExpandableTextView_textColor, ContextCompat.getColor(context, ColorIds.defaultText))
        this.setTextColor(textColor)

        // 初始化正文文案字号
        textSize = ta.getDimension(
            SeekBarStyleable.ExpandableTextView_textSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)
        )
        this.setTextSize(textSize)

        // 初始化默认最大行数
        maxLinesOnShrink = ta.getInteger(SeekBarStyleable.ExpandableTextView_maxLines, 2)

        // Values below 1 are raised to 1 because clampLines indexes line maxLinesOnShrink - 1.
        if (maxLinesOnShrink < 1) {
            maxLinesOnShrink = 1
        }

        // 初始化当前应该处于的状态
        expanded = ta.getBoolean(SeekBarStyleable.ExpandableTextView_expanded, false)

        // 折叠时drawable
        collapsedDrawable = ta.getDrawable(SeekBarStyleable.ExpandableTextView_collapseDrawable)
        // 展开时drawable
        expandedDrawable = ta.getDrawable(SeekBarStyleable.ExpandableTextView_expandDrawable)

        // Missing attribute drawables fall back to the reader's arrow resources, and bounds are
        // set to their intrinsic size.
        collapsedDrawable
            ?: run { collapsedDrawable = ContextCompat.getDrawable(context, ReaderDrawableIds.arrowCollapsed) }
        collapsedDrawable?.setBounds(0, 0, collapsedDrawable!!.intrinsicWidth, collapsedDrawable!!.intrinsicHeight)

        expandedDrawable
            ?: run { expandedDrawable = ContextCompat.getDrawable(context, ReaderDrawableIds.arrowExpanded) }
        expandedDrawable?.setBounds(0, 0, expandedDrawable!!.intrinsicWidth, expandedDrawable!!.intrinsicHeight)

        // Runs after both drawables are resolved, so setExpand always has an arrow to show.
        setText(originText)

        // Only the toggle text reacts to taps, and clicks are debounced.
        toggleView?.withDebounceClick {
            onToggleClicked(it)
        }

        ta.recycle()
    }

    private fun onToggleClicked(view: View) {
        // Stores the new state for this position before flipping it, so a later setText with the
        // same array and position rebinds in that state. When only setText(text) was used,
        // collapsedStatus is null and nothing is stored.
        collapsedStatus?.put(position, !expanded)
        setExpand(!expanded)
    }

    private fun applyText() {
        contentView?.text = originText
        // Post defers clamping so that lineCount and layout reflect the text just set.
        contentView?.post {
            clampLines()
        }
    }

    private fun clampLines() {
        contentView?.let { contentView ->
            // 原文行数超过最大行数量则显示切换布局
            expandedLineCount = contentView.lineCount

            // For example, 2 lines with a limit of 3 hides the toggle row and fixes the body at 2
            // lines.
            if (expandedLineCount <= maxLinesOnShrink) {
                // 不需要展开，原文最大行数就是展开原文
                toggleLayout?.visibility = View.GONE
                contentView.setLines(contentView.lineCount)
            } else {
                toggleLayout?.visibility = View.VISIBLE
                // This layout reference is taken before any setLines call below, so its offsets
                // index into originText.
                val layout: Layout = contentView.layout

                // With 5 lines the body is fixed at 4 lines, and line index 4, cut from originText
                // by its start and end offsets, moves into the toggle view.
                if (expanded) {
                    // 计算原文所有行，正文的最后一行文案
                    // Expand
                    val start = layout.getLineStart(expandedLineCount - 1)
                    val end = layout.getLineEnd(expandedLineCount - 1)
                    expandedText = originText.substring(start, end)

                    contentView.setLines(expandedLineCount - 1)

                    toggleView?.maxLines = 1
                    toggleView?.text = expandedText
                } else {
                    // 直接显示折叠后的正文，计算折叠后最后一行应该显示的文案
                    // Collapse
                    contentView.setLines(maxLinesOnShrink - 1)

                    // 折叠后最后一行文案
                    val start = layout.getLineStart(maxLinesOnShrink - 1)
                    val end = layout.getLineEnd(maxLinesOnShrink - 1)
                    collapsedText = originText.substring(start, end)

                    toggleView?.maxLines = 1
                    toggleView?.text = collapsedText
                }
            }
        }
    }

    private fun bindText(text: String?, defaultExpanded: Boolean) {
        // A null text leaves the current text and state unchanged.
        text?.let {
            this.originText = it

            setExpand(defaultExpanded)
        }
    }

    private fun setExpand(value: Boolean) {
        if (value) {
            ivArrow?.setImageDrawable(expandedDrawable)
        } else {
            ivArrow?.setImageDrawable(collapsedDrawable)
        }

        // applyText runs even when the state is unchanged, so new text is always re-measured.
        if (expanded != value) {
            this.expanded = value
        }
        applyText()
    }

    private fun setTextColor(textColor: Int) {
        this.textColor = textColor
        (contentView)?.setTextColor(textColor)
        (toggleView)?.setTextColor(textColor)
    }

    /**
     * Sizes are applied in pixels because textSize comes from getDimension or applyDimension, both
     * of which return px.
     */
    private fun setTextSize(textSize: Float) {
        this.textSize = textSize
        (contentView)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        (toggleView)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    /**
     * Keeps the current expanded state and does not touch collapsedStatus.
     */
    fun setText(text: String?) {
        text?.let {
            bindText(it, expanded)
        }
    }

    fun setText(text: String?, collapsedStatus: SparseBooleanArray, position: Int) {
        this.collapsedStatus = collapsedStatus
        this.position = position
        text?.let {
            // A position absent from the array binds collapsed.
            bindText(it, collapsedStatus.get(position, false))
        }
    }
}
