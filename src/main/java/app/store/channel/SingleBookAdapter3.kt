/*
 * Binds one book per row. Each SectionItem carries a section's data and an index, and the adapter
 * shows the book at that index in the shared book view. It tags the row with the section and the
 * expose view with the book through UiTrack, and wires a click. When the base adapter reports the
 * row as exposed, the whole row view is passed on to viewExposedListener.
 */
package app.store.channel

import app.config3.withDebounceClick
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.store.view.BaseBookView
import app.view.binding.FeedBookItemBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.SectionItem

class SingleBookAdapter3(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) :
    ExposeTrackingAdapter<SectionItem, SingleBookAdapter3.SingleBookViewHolder>() {
    class SingleBookViewHolder(val viewBinding: FeedBookItemBinding) :
        ExposeViewHolder(viewBinding.root, viewBinding.divider)

    override fun onExposeViewHolder(viewHolder: SingleBookViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        viewExposedListener(viewHolder.itemView, exposedSource)
    }

    override fun onBindViewHolder(holder: SingleBookViewHolder, item: SectionItem) {
        // List.get throws if the index is out of range. A null bookList or a null entry leaves the
        // row unbound. For example, index 2 on a five-book list shows the third book.
        val book = item.data.bookList?.get(item.index)
        if (book != null) {
            UiTrack.setUiTrackable(holder.itemView, item.data)
            val dividerView = holder.viewBinding.divider
            UiTrack.setUiTrackable(dividerView, book)

            holder.viewBinding.feedBookView.bindData(book)
            holder.viewBinding.root.withDebounceClick { view ->
                handleBookClick(holder, book, view)
            }
        }
    }

    private fun handleBookClick(holder: SingleBookViewHolder, book: ChannelBook, view: View) {
        // Reports holder.exposeView, not the clicked view, as the anchor for the book click.
        onBookClickListener(holder.exposeView, book)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SingleBookViewHolder {
        return SingleBookViewHolder(FeedBookItemBinding.inflate(inflater, parent, false))
    }
}
