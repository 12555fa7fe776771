/*
 * Shows filter names as clickable text tags inside a flow container, with an arrow that switches
 * between one row and all rows. Callers fill it with bindData and react through the two click
 * callbacks. The item callback gets the tag's child index, which can be written back to
 * selectedIndex to move the selected state. Expanding or collapsing also rotates the arrow and
 * animates the frame's bottom padding by the arrow's height.
 */
package app.store.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.res.DimenIds
import app.res.ids.StringIds
import app.view.binding.FlowLayoutBinding
import app.config3.withDebounceClick
import kotlin.properties.Delegates

class FilterFlowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val viewBinding: FlowLayoutBinding

    interface FilterItem {
        val name: String
    }

    /**
     * Placeholder item used by bindData(size); its name is a fixed label followed by the
     * zero-based index.
     */
    private class DefaultFilterItem(val index: Int) : FilterItem {
        override val name: String
            get() = "筛选 $index"
    }

    data class FilterData(override val name: String) : FilterItem

    var onArrowViewClickListener: ((View) -> Unit)? = null

    var onItemViewClickListener: ((View, Int) -> Unit)? = null

    /**
     * Called once on each tag as it is created, so it must be set before bindData to reach those
     * tags.
     */
    var setTagBackgroundResource: ((View) -> Unit)? = null

    /**
     * -1 means nothing is selected. A change clears isSelected on the old child and sets it on the
     * new one. Indexes outside the current children are skipped because getChildAt returns null
     * there, so a selection made before bindData is not applied.
     */
    var selectedIndex by Delegates.observable(-1) { _, oldValue, newValue ->
        updateSelection(oldValue, newValue)
    }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        viewBinding = FlowLayoutBinding.inflate(LayoutInflater.from(context), this)

        viewBinding.arrow.withDebounceClick { handleArrowClick(it) }

        viewBinding.flow.apply {
            val verticalPadding = context.resources.getDimensionPixelSize(DimenIds.dimenB)
            val horizontalPadding = context.resources.getDimensionPixelSize(DimenIds.dimenE)
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            setSpacing(
                context.resources.getDimensionPixelSize(DimenIds.dimenJ),
                context.resources.getDimensionPixelSize(DimenIds.dimenC)
            )
        }
    }

    /**
     * Appends one tag per item in list order and keeps existing tags, so a second call adds after
     * them.
     */
    fun bindData(list: List<FilterItem>) {
        list.forEach { item ->
            addItemView(item)
        }
    }

    fun bindData(size: Int) {
        bindData(List(size) { DefaultFilterItem(it) })
    }

    private fun addItemView(item: FilterItem) {
        viewBinding.flow.addView(TextView(context).apply {
            text = item.name
            val vPadding = context.resources.getDimensionPixelSize(DimenIds.dimenH)
            val hPadding = context.resources.getDimensionPixelSize(DimenIds.dimenB)
            setPadding(hPadding, vPadding, hPadding, vPadding)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenIds.dimenM)
            )
            setTextColor(context.getColorStateList(StringIds.tagTextColor))

            setTagBackgroundResource?.invoke(this)

            withDebounceClick { handleItemClick(it) }
        })
    }

    private fun handleItemClick(view: View) {
        // The index is the tag's position among the flow's children, which matches the bound list
        // order while the flow holds only these tags.
        onItemViewClickListener?.invoke(view, viewBinding.flow.indexOfChild(view))
    }

    private fun handleArrowClick(view: View) {
        onArrowViewClickListener?.invoke(view)
    }

    private fun updateSelection(oldIndex: Int, newIndex: Int) {
        viewBinding.flow.getChildAt(oldIndex)?.isSelected = false
        viewBinding.flow.getChildAt(newIndex)?.isSelected = true
    }

    private fun updateArrowPadding(animator: ValueAnimator) {
        val animatedValue = animator.animatedValue as Int
        viewBinding.frameLayout.setPadding(0, 0, 0, animatedValue)
    }

    /**
     * With a 48 px arrow, expanding animates bottom padding from 0 to 48 and collapsing animates
     * it from 48 to 0. The height is read at call time, so it is 0 before layout.
     */
    fun toggleExpand() {
        val animator: ValueAnimator
        // A maxRows of 0 shows every row, so this branch collapses the flow back to one row.
        if (viewBinding.flow.maxRows == 0) {
            viewBinding.flow.setMaxRows(1)
            viewBinding.arrow.animate().rotation(0f).start()
            animator = ValueAnimator.ofInt(viewBinding.arrow.height, 0)
        } else {
            viewBinding.flow.setMaxRows(0)
            viewBinding.arrow.animate().rotation(180f).start()
            animator = ValueAnimator.ofInt(0, viewBinding.arrow.height)
        }
        animator.addUpdateListener { updateArrowPadding(it) }
        animator.start()
    }

}
