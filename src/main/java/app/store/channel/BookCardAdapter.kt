/*
 * Binds one book card per row. The book is taken from the section's list at the item's index using
 * getOrNull, so a missing list or an index past the end hides the card instead of throwing. A
 * shown card gets its cover, text fields and score, and its expose view is tagged with the book
 * for tracking. The click handler is registered in both cases, and handleBookClick ignores the
 * click when no book was found. Exposure reports forward the whole item view.
 */
package app.store.channel

import app.config3.withDebounceClick
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.res.DrawableIds
import app.view.binding.BookItemBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.SectionItem
import image.loadImage

class BookCardAdapter(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) :
    ExposeTrackingAdapter<SectionItem, BookCardAdapter.BookCardViewHolder>() {
    class BookCardViewHolder(val viewBinding: BookItemBinding) :
        ExposeViewHolder(viewBinding.root, viewBinding.dividerView)


    override fun onExposeViewHolder(viewHolder: BookCardViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        viewExposedListener.invoke(viewHolder.itemView, exposedSource)
    }

    override fun onBindViewHolder(holder: BookCardViewHolder, item: SectionItem) {
        val viewBinding = holder.viewBinding
        UiTrack.setUiTrackable(holder.itemView, item.data)

        // For example, index 3 on a three-book list gives null, and the card is hidden.
        val navData = item.data.bookList?.getOrNull(item.index)
        if (navData == null) {
            // Visibility is set on both branches because a recycled holder may still be hidden
            // from an earlier bind.
            viewBinding.root.isVisible = false
        } else {
            viewBinding.root.isVisible = true
            UiTrack.setUiTrackable(viewBinding.dividerView, navData)
            // The placeholder shows while the cover loads.
            viewBinding.iconView.loadImage(navData.cover) {
                placeholder(DrawableIds.bookCoverPlaceholder)
            }
            viewBinding.priceView.setText(navData.name)
            viewBinding.subtitleView.setText(navData.desc)
            viewBinding.titleView.setText(navData.author)
            viewBinding.countView.setText(navData.score.toString())
        }
        // navData is captured as nullable here, so the click does nothing on a hidden card.
        viewBinding.root.withDebounceClick { view: View ->
            handleBookClick(navData, viewBinding, view)
        }

    }

    private fun handleBookClick(
        navData: ChannelBook?,
        viewBinding: BookItemBinding,
        view: View
    ) {
        navData?.let {
            // The expose view, not the clicked view, is reported as the anchor.
            onBookClickListener(viewBinding.dividerView, it)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BookCardViewHolder {
        return BookCardViewHolder(BookItemBinding.inflate(inflater, parent, false))
    }


}
