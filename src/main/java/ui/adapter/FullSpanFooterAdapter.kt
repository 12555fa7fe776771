package ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 页脚：在瀑布流布局中占满整行
 */
class FullSpanFooterAdapter @JvmOverloads constructor(
    view: View,
    viewType: Int = Int.MAX_VALUE - 2,
) : BaseViewAdapter(view, viewType) {

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
    }
}
