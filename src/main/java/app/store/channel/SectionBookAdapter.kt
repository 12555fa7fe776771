/*
 * Binds a section's book list into a card with one featured book, up to four smaller book slots
 * and a "more" control, and reports exposure for each view. onBindViewHolder fills the views from
 * item.data and sends clicks to the constructor callbacks, always passing holder.exposeView as the
 * view rather than the tapped child. onExposeViewHolder first runs the base handling, then hands
 * the featured container and the four slots to exposeVisibleViews. exposeVisibleViews reports only
 * the visible ones to viewExposedListener.
 */
package app.store.channel

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.view.binding.RandomBookSectionBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.SectionItem
import app.config3.withDebounceClick

class SectionBookAdapter(
    private val onMoreClickListener: (View, ChannelRegionData.Section) -> Unit,
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposeTrackingAdapter<SectionItem, SectionBookAdapter.SectionViewHolder>() {

    override fun onExposeViewHolder(viewHolder: SectionViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        val sectionBinding = viewHolder.viewBinding
        val viewBinding = sectionBinding.newFeedView
        val firstBookView = sectionBinding.firstBookView
        val secondBookView = sectionBinding.secondBookView
        val thirdBookView = sectionBinding.thirdBookView
        val fourthBookView = sectionBinding.fourthBookView
        // The order is the featured container first, then slots one to four, and each visible view
        // gets its own listener call with the same exposedSource.
        exposeVisibleViews(exposedSource, listOf<View?>(viewBinding, firstBookView, secondBookView, thirdBookView, fourthBookView))
    }

    private fun exposeVisibleViews(exposedSource: ExposedSource, views: List<View?>) {
        if (views.isEmpty()) {
            return
        }
        for (view in views) {
            // Null entries and views that are INVISIBLE or GONE are skipped, so a hidden slot
            // produces no exposure event.
            if (view != null && view.visibility == View.VISIBLE) {
                viewExposedListener(view, exposedSource)
            }
        }
    }

    /**
     * 显示专区列表
     */
    override fun onBindViewHolder(holder: SectionViewHolder, item: SectionItem) {
        // Tags the row's root view with the section data through UiTrack before any content is
        // bound.
        UiTrack.setUiTrackable(holder.itemView, item.data)

        // A null bookList counts as empty, which skips the featured and slot bindings below while
        // the title and more control are still bound.
        val booklist = item.data.bookList ?: emptyList<ChannelBook>()
        holder.viewBinding.titleView.text = item.data.name ?: ""

        if (booklist.isNotEmpty()) {
            val mainBook = booklist.first()
            with(holder.viewBinding.newFeedView) {
                bindData(mainBook, true)
                setOnBookClickListener {
                    onBookClickListener.invoke(holder.exposeView, mainBook)
                }
                // TextUtils.isEmpty is true for both null and "", so the description is applied
                // only when present, which is what makes the !! below hold.
                if (!TextUtils.isEmpty(mainBook.mainDesc)) {
                    setSingleDesc(mainBook.mainDesc!!)
                }
            }
        }
        // take(5) followed by drop(1) keeps the second to fifth books: 7 books give indices 1..4
        // (four slots), 3 books give indices 1..2 (two slots), and a single book gives none.
        val otherBooks = if (booklist.size > 1) booklist.take(2 * 2 + 1).drop(1) else emptyList()
        holder.viewBinding.firstBookView.visibility = if (otherBooks.size > 0) View.VISIBLE else View.INVISIBLE
        holder.viewBinding.secondBookView.visibility = if (otherBooks.size > 1) View.VISIBLE else View.INVISIBLE
        holder.viewBinding.thirdBookView.visibility = if (otherBooks.size > 2) View.VISIBLE else View.INVISIBLE
        holder.viewBinding.fourthBookView.visibility = if (otherBooks.size > 3) View.VISIBLE else View.INVISIBLE
        // Each slot is bound only when otherBooks reaches its index, and its click lambda captures
        // that exact book.
        if (otherBooks.isNotEmpty()) {
            with(holder.viewBinding.firstBookView) {
                bindData(otherBooks[0])
                withDebounceClick {
                    onBookClickListener.invoke(holder.exposeView, otherBooks[0])
                }
            }
        }
        if (otherBooks.size > 1) {
            with(holder.viewBinding.secondBookView) {
                bindData(otherBooks[1])
                withDebounceClick {
                    onBookClickListener.invoke(holder.exposeView, otherBooks[1])
                }
            }
        }
        if (otherBooks.size > 2) {
            with(holder.viewBinding.thirdBookView) {
                bindData(otherBooks[2])
                withDebounceClick {
                    onBookClickListener.invoke(holder.exposeView, otherBooks[2])
                }
            }
        }
        if (otherBooks.size > 3) {
            with(holder.viewBinding.fourthBookView) {
                bindData(otherBooks[3])
                withDebounceClick {
                    onBookClickListener.invoke(holder.exposeView, otherBooks[3])
                }
            }
        }

        holder.viewBinding.moreView.let {
            it.updateMore(item.data.moreTitle)
            holder.viewBinding.titleView.text = item.data.name
            // A click on the more control passes the whole section object to onMoreClickListener.
            it.withDebounceClick {
                onMoreClickListener.invoke(holder.exposeView, item.data)
            }
        }
    }

    /**
     * Passing false inflates against the parent's layout params without attaching the view, so the
     * holder's container attaches it.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SectionViewHolder {
        val viewBinding = RandomBookSectionBinding.inflate(inflater, parent, false)
        return SectionViewHolder(viewBinding)
    }

    class SectionViewHolder(val viewBinding: RandomBookSectionBinding) : ExposeViewHolder(viewBinding.root)
}
