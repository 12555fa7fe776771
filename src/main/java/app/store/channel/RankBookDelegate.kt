/*
 * Builds ranked book cells in code as RankBookView instances with fixed dp padding. On bind, it
 * tags the holder for tracking, writes the shown rank into the book, binds the book to the view
 * and attaches a debounced click.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config3.withDebounceClick
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.view.RankBookView
import util.dpToPx

class RankBookDelegate(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposeTrackingAdapter<ChannelBook, RankBookDelegate.RankBookViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RankBookViewHolder {
        val view = RankBookView(parent.context)
        // Padding is 16dp left, 15dp right, 12dp bottom and none on top, converted to pixels.
        view.setPadding(dpToPx(16), 0, dpToPx(15), dpToPx(12))
        return RankBookViewHolder(view)
    }

    override fun onBindViewHolder(holder: RankBookViewHolder, item: ChannelBook) {
        UiTrack.setUiTrackable(holder, item)
        val view = holder.itemView as? RankBookView?
        item.rankIndex = holder.bindingAdapterPosition + 1
        view?.apply {
            bindData(item)
            withDebounceClick {
                // The click reports the holder's exposeView, not the root view.
                onBookClickListener(holder.exposeView, item)
            }
        }
    }

    class RankBookViewHolder(view: View) : ExposeViewHolder(view)
}
