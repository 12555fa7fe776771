/*
 * Binds a list of ChannelBook items to simple cards that show a cover and a name, on top of an
 * exposure-tracking base adapter. Holders come from onCreateViewHolder, and the exposure callback
 * comes from getViewExposedListener. Each call to onBindViewHolder fills one holder. A click is
 * forwarded to the caller with the holder's expose view and the bound book.
 */
package app.store.channel

import com.torbedor.base.ExposedSource
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config3.withDebounceClick
import image.loadImage
import app.res.DrawableIds
import app.view.binding.SingleBookItemBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook

/**
 *  书籍卡片(封面与书名)
 */
class SingleBookAdapter(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposeTrackingAdapter<ChannelBook, SingleBookAdapter.BookViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        BookViewHolder(SingleBookItemBinding.inflate(inflater, parent, false))


    override fun onBindViewHolder(holder: BookViewHolder, item: ChannelBook) {
        // Ties the holder to this item before anything else, so tracking reports the book
        // currently shown in a recycled holder.
        UiTrack.setUiTrackable(holder, item)
        holder.viewBinding.cover.loadImage(item.cover) { placeholder(DrawableIds.coverPlaceholder) }
        holder.viewBinding.name.text = item.name
        holder.viewBinding.root.withDebounceClick {
            onBookClickListener.invoke(holder.exposeView, item)
        }
    }

    class BookViewHolder(val viewBinding: SingleBookItemBinding) : ExposeViewHolder(viewBinding.root)

}
