/*
 * Renders category rows that show up to three books from the selected category and tag, with a
 * refresh control and exposure reporting. onBindViewHolder first resolves the selected navigation
 * entry and then its selected tag. It passes at most three books, plus the outer click listener,
 * to categoryBookGroup. After the base exposure, each of the three fixed book slots that is
 * VISIBLE is reported.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.view.binding.CategoryBinding
import app.config3.withDebounceClick
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI

internal class CategoryAdapter(
    private val onCategoryDataRefreshClickListener: (View, ChannelCategoryDataUI) -> Unit,
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposeTrackingAdapter<ChannelCategoryDataUI, CategoryAdapter.CategoryViewHolder>() {

    private fun exposeBooks(ts: ExposedSource, vararg books: View) {
        books.forEach {
            if (it.visibility == View.VISIBLE) {
                viewExposedListener(it, ts)
            }
        }
    }

    override fun onExposeViewHolder(viewHolder: CategoryViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        exposeBooks(
            exposedSource,
            viewHolder.viewBinding.categoryBookGroup.book01,
            viewHolder.viewBinding.categoryBookGroup.book02,
            viewHolder.viewBinding.categoryBookGroup.book03
        )
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, item: ChannelCategoryDataUI) {
        UiTrack.setUiTrackable(holder.itemView, item.data)
        val navIndex = item.data.selectedNavIndex
        // List.get throws on an out-of-range index, so the selected indices must fall inside their
        // lists. A null categoryList or tagList yields no books, and a missing tag index falls
        // back to 0.
        val navInfo = item.data.categoryList?.get(navIndex)
        val tagIndex = navInfo?.currentSelectedTagIndex ?: 0
        // Example: a tag with 5 books binds the first 3, and a tag with 2 binds both.
        val booksUse = navInfo?.tagList?.get(tagIndex)?.bookList.orEmpty().let {
            if (it.size > 3) {
                it.take(3)
            } else {
                it
            }
        }
        with(holder.viewBinding.categoryBookGroup) {
            this.onBookClickListener = this@CategoryAdapter.onBookClickListener
            bindData(booksUse)
        }

        // The refresh callback gets the whole UI item rather than only its data.
        holder.viewBinding.categoryRefresh.withDebounceClick {
            onCategoryDataRefreshClickListener(holder.exposeView, item)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CategoryViewHolder {
        val viewBinding = CategoryBinding.inflate(inflater, parent, false)
        return CategoryViewHolder(viewBinding)
    }

    internal class CategoryViewHolder(
        val viewBinding: CategoryBinding
    ) : ExposeViewHolder(viewBinding.root)
}
