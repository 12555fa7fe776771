/*
 * Each item is a single book, bound into a vertical book view. A debounced tap anywhere on the row
 * goes to the click callback with the book and the holder's exposeView. The class is open so that
 * a subclass can supply an exposure listener, since this class does not override
 * getViewExposedListener.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config3.withDebounceClick
import app.view.binding.SingleBookBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.UiTrack.UiTrackLookup
import com.torbedor.readnovel.book.store.impl.model.ChannelBook

/**
 * @description 单本图书
 */
open class SingleBookAdapter2(
    private val onBookClickListener: (ChannelBook, View) -> Unit
) : ExposeTrackingAdapter<ChannelBook, SingleBookAdapter2.SingleBookViewHolder>() {

    class SingleBookViewHolder(val viewBinding: SingleBookBinding) : ExposeViewHolder(viewBinding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SingleBookViewHolder {
        val binding = SingleBookBinding.inflate(inflater, parent, false)
        return SingleBookViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SingleBookViewHolder, item: ChannelBook) {
        // Tracking data is attached to the holder itself here, and the whole ChannelBook is used
        // as the trackable value.
        UiTrackLookup.setUiTrackable(holder, item)
        with(holder.viewBinding) {
            // The row is forced VISIBLE on every bind, whatever state a recycled holder had.
            root.visibility = View.VISIBLE
            gbvItemForSingleVertical.let {
                it.bindData(item)
                // The click target is the whole root row, not just the book view inside it.
                root.withDebounceClick {
                    handleBookClick(item, holder, it)
                }
            }
        }
    }

    private fun handleBookClick(item: ChannelBook, holder: SingleBookViewHolder, it: View?) {
        // The callback takes the book first and the view second, the reverse of the other
        // adapters' callbacks.
        onBookClickListener.invoke(item, holder.exposeView)
    }
}
