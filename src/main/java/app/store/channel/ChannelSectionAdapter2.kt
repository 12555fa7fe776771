/*
 * Adapts a list of SectionItem entries into store section cards and feeds their views into
 * exposure tracking. onCreateViewHolder inflates one StoreSectionBinding per holder.
 * onBindViewHolder fills the title, the more label and the book group from item.data, and wires up
 * the three click callbacks given to the constructor. When the base adapter reports a holder as
 * exposed, onExposeViewHolder routes through exposeSection. exposeSection first runs the base
 * class handling and then reports each visible child view of the book group.
 */
package app.store.channel

import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData.Companion.getRegionName
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config3.withDebounceClick
import app.view.binding.StoreSectionBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.SectionItem

/**
 *  频道页面 分区的 Adapter
 */
class ChannelSectionAdapter2(
    private val onMoreClickListener: (View, ChannelRegionData.Section) -> Unit,
    private val onClickRefreshListener: (View, ChannelRegionData.Section) -> Unit,
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposeTrackingAdapter<SectionItem, ChannelSectionAdapter2.SectionViewHolder>() {

    // Reports every visible view of the list to the exposure listener
    private fun exposeVisibleViews(exposedSource: ExposedSource, views: List<View?>) {
        if (views.isEmpty()) {
            return
        }
        for (view in views) {
            // Only views whose own visibility flag is VISIBLE are reported. Null entries and
            // INVISIBLE or GONE views are skipped, and a parent's visibility is not checked.
            if (view != null && view.visibility == View.VISIBLE) {
                viewExposedListener.invoke(view, exposedSource)
            }
        }
    }

    protected fun exposeSection(viewHolder: SectionViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        // The base class handling runs before any child view of the book group is reported.
        exposeVisibleViews(exposedSource, viewHolder.viewBinding.sectionBookGroup.viewList())
    }

    companion object {}

    override fun onBindViewHolder(holder: SectionViewHolder, item: SectionItem) {
        UiTrack.setUiTrackable(holder.itemView, item.data)
        holder.viewBinding.sectionTitle.text = item.data.getRegionName()
        holder.viewBinding.sectionMore.updateMore(item.data.moreTitle)
        // These listeners capture this item, so each rebind replaces them with callbacks for the
        // new item. The holder's exposeView is passed, not the view that was clicked.
        holder.viewBinding.sectionMore.withDebounceClick {
            onMoreClickListener.invoke(
                holder.exposeView,
                item.data
            )
        }
        holder.viewBinding.sectionRefresh.withDebounceClick{
            onClickRefreshListener.invoke(holder.exposeView,item.data)
        }
        holder.viewBinding.sectionBookGroup.onBookClickListener = onBookClickListener
        // Each known style passes its own pair of numbers to bindData; for example,
        // "billboard_2_4_new" passes 2 and 4. Any other style string binds no books.
        holder.viewBinding.sectionBookGroup.visibility = View.VISIBLE
        when (item.data.style) {
            "SECTION_STYPE_2ROWS_4COLUMNS" -> {
                holder.viewBinding.sectionBookGroup.bindData(item.data.bookList, 2, 3)
            }

            "billboard_2_4_new" -> {
                holder.viewBinding.sectionBookGroup.bindData(item.data.bookList, 2, 4)
            }

            "billboard_1_4_abord" -> {
                holder.viewBinding.sectionBookGroup.bindData(item.data.bookList, 1, 4)
            }

            else -> {
                // INVISIBLE hides the group but keeps its layout space in the section.
                holder.viewBinding.sectionBookGroup.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SectionViewHolder {
        // The root is not attached to parent here; parent only supplies the layout params.
        val viewBinding = StoreSectionBinding.inflate(inflater, parent, false)
        return SectionViewHolder(viewBinding)
    }

    override fun onExposeViewHolder(exposeViewHolder: SectionViewHolder, exposedSource: ExposedSource) {
        exposeSection(exposeViewHolder, exposedSource)
    }

    class SectionViewHolder(
        val viewBinding: StoreSectionBinding,
    ) : ExposeViewHolder(viewBinding.root)
}
