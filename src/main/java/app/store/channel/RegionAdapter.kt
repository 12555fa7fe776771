/*
 * Renders a whole region section as one row. The row has a title from
 * ChannelRegionData.getRegionName, a "more" control and a group of books whose line count depends
 * on the section's style string. Clicks on "more" go to onMoreClickListener with the section data.
 * The book-click and exposure listeners are handed straight to the group view. When the base
 * adapter reports the row as exposed, each visible child of the group is reported on its own, so
 * exposure is counted per book rather than once per row.
 */
package app.store.channel

import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData.Companion.getRegionName
import app.config3.withDebounceClick
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.view.binding.RandomBookGroupBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.SectionItem

class RegionAdapter(
    private val onMoreClickListener: (View, ChannelRegionData.Section) -> Unit,
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) :
    ExposeTrackingAdapter<SectionItem, RegionAdapter.RegionViewHolder>() {
    class RegionViewHolder(val viewBinding: RandomBookGroupBinding) :
        ExposeViewHolder(viewBinding.root)

    override fun onExposeViewHolder(viewHolder: RegionViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        /**
         * viewList may contain null entries, which is why exposeVisibleViews takes List<View?>.
         */
        exposeVisibleViews(exposedSource, viewHolder.viewBinding.groupView.viewList())
    }

    //曝光可见元素
    private fun exposeVisibleViews(exposedSource: ExposedSource, list: List<View?>) {
        if (list.isEmpty()) {
            return;
        }
        for (view in list) {
            // isVisible is true only for View.VISIBLE, so INVISIBLE and GONE children are skipped.
            // It does not check whether a view is actually on screen.
            if (view != null && view.isVisible) {
                viewExposedListener.invoke(view, exposedSource)
            }
        }
    }

    override fun onBindViewHolder(holder: RegionViewHolder, item: SectionItem) {
        UiTrack.setUiTrackable(holder.itemView, item.data)
        // The title comes from the section data and the "more" label from moreTitle, so both
        // change with every rebind of a reused holder.
        holder.viewBinding.titleView.text = item.data.getRegionName()
        holder.viewBinding.moreView.updateMore(item.data.moreTitle)
        //更多
        holder.viewBinding.moreView.withDebounceClick { view ->
            handleMoreClick(holder, item, view)
        }
        //书籍
        holder.viewBinding.groupView.onBookClickListener = onBookClickListener
        holder.viewBinding.groupView.exposelistner = viewExposedListener
        holder.viewBinding.groupView.visibility = View.VISIBLE
        // The style string sets the layout. "billboard_1_n_tag" and "billboard_1_n_abord" bind the
        // list as one line, and "billboard_2_n_tag" binds it as two. All three pass the same
        // category and view-count flags.
        when (item.data.style) {
            "billboard_1_n_tag" -> {
                holder.viewBinding.groupView.bindData(
                    item.data.bookList,
                    1,
                    item.data.showCategory(),
                    item.data.showViewCount
                )
            }

            "billboard_1_n_abord" -> {
                holder.viewBinding.groupView.bindData(
                    item.data.bookList,
                    1,
                    item.data.showCategory(),
                    item.data.showViewCount
                )
            }

            "billboard_2_n_tag" -> {
                holder.viewBinding.groupView.bindData(
                    item.data.bookList,
                    2,
                    item.data.showCategory(),
                    item.data.showViewCount
                )
            }

            else -> {
                // INVISIBLE keeps the group's layout space, unlike GONE, so a row with an unknown
                // style keeps its height but shows no books.
                holder.viewBinding.groupView.visibility = View.INVISIBLE
            }
        }
    }

    private fun handleMoreClick(
        holder: RegionViewHolder,
        item: SectionItem,
        view: View
    ) {
        // Passes holder.exposeView and the section data. The clicked view is not used.
        onMoreClickListener(holder.exposeView, item.data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RegionViewHolder {
        return RegionViewHolder(RandomBookGroupBinding.inflate(inflater, parent, false))
    }

    companion object
}
