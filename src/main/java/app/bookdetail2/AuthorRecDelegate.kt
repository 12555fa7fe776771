/*
 * Builds the author-works section of the book detail page: a nested list of at most two books, a
 * works-count footer and a see-all button. An inner adapter is set up first: onAdapterCreated
 * registers OtherWorkDelegate for DetailRecBookInfo. After that, onBindViewHolder feeds it the
 * trimmed book list. Exposure runs from onExposeViewHolder through trackExposure, first the base
 * section and then the see-all view if it is visible. Both click paths send holder.exposeView to
 * their listeners.
 */
package app.bookdetail2

import android.content.Context
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding2.ListBinding
import appcontext.AppContextHolder
import app.decoration.SpaceItemDecoration
import app.config3.withDebounceClick
import callback.TriFunction
import app.res.StringIds
import locale.ResourceStringUtils
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.eva.readUI.ui.detail.AuthorRec
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import com.drakeet.multitype.MultiTypeAdapter

/**
 * 作者的其它作品
 */
class AuthorRecDelegate(
    private val sellAllClickListener: (View, AuthorRec) -> Unit,
    private val bookClickListener: TriFunction<View, DetailRecBookInfo, String, Unit>,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : BookDetailSectionBase<AuthorRec>() {

    /**
     * Reports the section's exposeView rather than the clicked button, together with the whole
     * AuthorRec.
     */
    private fun handleSellAllClick(holder: SectionViewHolder, delegate: AuthorRec, itemView: View) {
        sellAllClickListener(holder.exposeView, delegate)
    }

    /**
     * Reports only views that are visible, so a hidden see-all button is never counted as exposed.
     */
    private fun exposeVisibleViews(exposedSource: ExposedSource, vararg views: View) {
        views.forEach { view ->
            if (view.isVisible) {
                viewExposedListener(view, exposedSource)
            }
        }
    }

    /**
     * The base exposure runs first, and then the see-all button is checked, using the visibility
     * set in onBindViewHolder.
     */
    private fun trackExposure(viewHolder: SectionViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        viewHolder.viewBinding.apply {
            val allViews = listOf(titleView)
            exposeVisibleViews(exposedSource, *allViews.toTypedArray())
        }
    }

    override fun onExposeViewHolder(holder: SectionViewHolder, exposedSource: ExposedSource) {
        trackExposure(holder as SectionViewHolder, exposedSource)
    }

    /**
     * Book rows render only if the adapter is a MultiTypeAdapter. Any other adapter gets no registration, and
     * setItems is skipped later as well.
     */
    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        (adapter as? MultiTypeAdapter)?.register(
            DetailRecBookInfo::class.java,
            OtherWorkDelegate(
                bookClickListener, viewExposedListener
            )
        )
    }

    /**
     * Adds a SpaceItemDecoration(12) to listLayout, then returns the base layout manager
     * unchanged.
     */
    override fun onCreateLayoutManager(context: Context, binding: ListBinding): RecyclerView.LayoutManager {
        binding.listLayout.addItemDecoration(SpaceItemDecoration(12))
        return super.onCreateLayoutManager(context, binding)
    }


    override fun onBindViewHolder(holder: SectionViewHolder, item: AuthorRec) {
        val authorRecBooks = item.recBooks

        // A null recBooks hides the section and its see-all button; no items or click handler
        // are set.
        if (authorRecBooks != null) {
            holder.viewBinding.root.isVisible = true
            UiTrack.setUiTrackable(holder, item)
            // The see-all button carries its own seeAllData, so its exposure is tracked apart from
            // the section's.
            UiTrack.setUiTrackable(holder.viewBinding.titleView, item.seeAllData)

            // For example, five books become the first two, and one book stays one. An empty list
            // binds nothing but still shows the footer.
            val bookList = if (authorRecBooks.size > 2) authorRecBooks.take(2) else authorRecBooks  //最多显示两个书
            val adapter = holder.adapter as? MultiTypeAdapter
            adapter?.apply {
                items = bookList
                // notifyDataSetChanged redraws every inner row, because setItems gives no finer
                // change information.
                notifyDataSetChanged()
            }

            // Uses item.count for the plural form, not bookList.size, so the footer can say 5 even
            // when only 2 books show.
            holder.viewBinding.footerView.text = ResourceStringUtils.getMultiString(AppContextHolder.getContext(),
                StringIds.authorWorksCount, item.count)

            // Visibility is set on every bind, which keeps trackExposure's isVisible check matched
            // to this item's seeAll flag.
            if (!item.seeAll) {
                holder.viewBinding.titleView.isGone = true
            } else {
                holder.viewBinding.titleView.isVisible = true
            }

            holder.viewBinding.titleView.withDebounceClick { itemView: View ->
                handleSellAllClick(holder, item,itemView)
            }
        } else {
            holder.viewBinding.root.isVisible = false
            holder.viewBinding.titleView.isGone = true
        }
    }
}
