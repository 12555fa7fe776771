/*
 * Each item is shown as one category block. The adapter picks the book list for the selected
 * navigation entry and its selected tag, then lays that list out in a grid whose shape comes from
 * the style string. Book clicks and a debounced refresh button are passed back through the
 * constructor callbacks. When the block is exposed, every visible book view inside its group is
 * also reported through the same exposure listener, so tracking covers both the block and its
 * books.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config3.withDebounceClick
import app.view.binding.StoreBottomBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack.UiTrackLookup
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI

/**
 * @description 分类
 */
class CategoryBookAdapter(
    private val onCategoryDataRefreshClickListener: (View, ChannelCategoryDataUI) -> Unit, //刷新点击
    private val onBookClickListener: (View, ChannelBook) -> Unit, //书籍点击
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposeTrackingAdapter<ChannelCategoryDataUI, CategoryBookAdapter.CategoryViewHolder>() {

    /**
     * The base class asks for this listener, so its own exposure reports and the per-book reports
     * below all go to the same caller.
     */

    class CategoryViewHolder(val viewBinding: StoreBottomBinding) : ExposeViewHolder(viewBinding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CategoryViewHolder {
        val binding = StoreBottomBinding.inflate(inflater, parent, false)
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, item: ChannelCategoryDataUI) {
        // item.data is attached to the item view for UI tracking before any layout is changed.
        UiTrackLookup.setUiTrackable(holder.itemView, item.data)
        val selectedNavIndex = item.data.selectedNavIndex
        // A null categoryList gives a null nav entry, which flows through to an empty book list.
        val categoryNavInfo = item.data.categoryList?.get(selectedNavIndex)
        // With no nav entry the tag index falls back to 0; a missing entry gives tagIndex 0 and
        // bookList emptyList().
        val tagIndex = categoryNavInfo?.currentSelectedTagIndex ?: 0
        val bookList = categoryNavInfo?.tagList?.get(tagIndex)?.bookList ?: emptyList()
        // This is set again on every bind, so a recycled holder forwards book clicks to this
        // adapter's callback.
        holder.viewBinding.groupView.onBookClickListener = onBookClickListener
        // The style string sets the grid shape passed to bindData: the 1_4 style gives (1, 4), the
        // 2_4 style gives (2, 4), and any other style hides the group with INVISIBLE, which still
        // keeps its space in the layout.
        holder.viewBinding.groupView.visibility = View.VISIBLE
        when (item.data.style) {
            "class_bill_1_4_abord" -> {
                holder.viewBinding.groupView.bindData(bookList, 1, 4)
            }
            "class_bill_2_4_new" -> {
                holder.viewBinding.groupView.bindData(bookList, 2, 4)
            }
            else -> {
                holder.viewBinding.groupView.visibility = View.INVISIBLE
            }
        }
        // Debouncing turns rapid taps into one refresh; the callback gets the holder's exposeView
        // and the whole item, not the tapped button.
        holder.viewBinding.refreshView.withDebounceClick {
            onCategoryDataRefreshClickListener.invoke(holder.exposeView, item)
        }
    }

    override fun onExposeViewHolder(viewHolder: CategoryViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        // After the base handling, each book view in the group is offered for exposure reporting.
        reportExposedViews(exposedSource, viewHolder.viewBinding.groupView.viewList())
    }

    private fun reportExposedViews(exposedSource: ExposedSource, viewList: List<View?>) {
        // An empty view list returns at once, so nothing is reported.
        if (viewList.isEmpty()) return
        viewList.forEach {
            // Only VISIBLE views are reported; null entries and INVISIBLE or GONE views are
            // skipped.
            if (it?.visibility == View.VISIBLE) {
                viewExposedListener.invoke(it, exposedSource)
            }
        }
    }
}
