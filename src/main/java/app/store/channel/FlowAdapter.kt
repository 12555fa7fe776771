/*
 * Base adapter whose rows each hold one flow layout. A subclass says how many child views an item
 * needs and how to create and bind each child. On bind, the row's existing children are reused,
 * trimmed or topped up to the needed count. Every child is then bound by its index.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.view.binding.ItemFlowBinding
import app.res.DimenIds
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder

/**
 * 流式布局适配器
 */
abstract class FlowAdapter<I : Any> : ExposeTrackingAdapter<I, FlowAdapter.FlowViewHolder>() {

    /**
     * Called only when the flow needs more children, and the returned view is appended to the
     * flow.
     */
    abstract fun onCreateFlowItemView(holder: FlowViewHolder): View

    abstract fun onBindFlowItemView(view: View, index: Int, item: I)

    /**
     * Must be non-negative, because the resize loop ends only when the child count equals it.
     */
    abstract fun getFlowItemCount(item: I): Int

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): FlowViewHolder {
        val viewBinding = ItemFlowBinding.inflate(inflater, parent, false)
        setupSpacing(viewBinding)
        return FlowViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: FlowViewHolder, item: I) {
        val flowLayoutView = holder.viewBinding.flow
        val flowItemCount = getFlowItemCount(item)
        // With 5 children and a count of 3, the first child is removed twice; a count of 7 appends
        // two new views. Existing children are kept, so a recycled row is not rebuilt.
        while (flowItemCount != flowLayoutView.childCount) {
            if (flowItemCount < flowLayoutView.childCount) {
                flowLayoutView.removeViewAt(0)
            } else {
                flowLayoutView.addView(onCreateFlowItemView(holder))
            }
        }
        for (index in 0 until flowLayoutView.childCount) {
            val child = flowLayoutView.getChildAt(index)
            onBindFlowItemView(child, index, item)
        }
    }

    /**
     * Runs once per holder at creation, not on each bind, and subclasses can override it to change
     * the gaps.
     */
    protected open fun setupSpacing(viewBinding: ItemFlowBinding) {
        viewBinding.flow.setSpacing(
            viewBinding.root.context.resources.getDimensionPixelSize(DimenIds.flowHorizontalSpacing),
            viewBinding.root.context.resources.getDimensionPixelSize(DimenIds.flowVerticalSpacing),
        )
    }

    class FlowViewHolder(private val binding: ItemFlowBinding) :
        ExposeViewHolder(binding.root) {

        val viewBinding get() = binding

    }

}
