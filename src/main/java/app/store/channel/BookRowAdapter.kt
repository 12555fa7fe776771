/*
 * Binds one book per row. Each SectionItem carries the whole section plus an index, and that index
 * picks the book shown. Tracking tags go on the row for the section and on the expose view for the
 * book. Exposure and click events are forwarded to the two constructor callbacks.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.view.binding.ItemBookBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.SectionItem

/**
 * 图书一行一个曝光
 */
class BookRowAdapter(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposeTrackingAdapter<SectionItem, BookRowAdapter.BookRowViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): BookRowViewHolder {
        val viewBinding = ItemBookBinding.inflate(inflater, parent, false)
        return BookRowViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: BookRowViewHolder, item: SectionItem) {
        // A section without a book list yields no book, and the bind stops before any view is
        // touched. Otherwise item.index must lie inside the list's range.
        val bookItem = when (val bookList = item.data.bookList) {
            null -> {
                null
            }
            else -> {
                bookList[item.index]
            }
        }
        if (bookItem == null) {
            return
        }
        UiTrack.setUiTrackable(holder.itemView, item.data)
        UiTrack.setUiTrackable(holder.viewBinding.expose, bookItem)
        holder.viewBinding.book.bindData(bookItem, null)
        // The click listener reports the holder's exposeView, not the clicked book view, together
        // with the captured book.
        holder.viewBinding.book.setOnBookClickListener {
            onBookClickListener(holder.exposeView, bookItem)
        }
    }

    override fun onExposeViewHolder(viewHolder: BookRowViewHolder, exposedSource: ExposedSource) {
        // The base behavior runs first, and then the listener gets the whole row view rather than
        // the expose view.
        super.onExposeViewHolder(viewHolder, exposedSource)
        viewExposedListener(viewHolder.itemView, exposedSource)
    }

    /**
     * binding.expose is handed to ExposeViewHolder as the view used for exposure. It is the same
     * view that receives the book's tracking tag.
     */
    class BookRowViewHolder(private val binding: ItemBookBinding) :
        ExposeViewHolder(binding.root, binding.expose) {

        val viewBinding get() = binding
    }

}
