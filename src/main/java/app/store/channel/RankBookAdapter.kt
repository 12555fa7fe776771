/*
 * Lays out one ranked book card per ChannelBook. Each bind sets the card's width to the screen
 * width less 112 dp and stamps the book's rank from its adapter position. It then hands the book
 * to the card view and wires a debounced tap that reports the card's exposed view and the book.
 * Exposure callbacks go to the listener passed in.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config3.withDebounceClick
import app.view.binding.RankBookItemBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import display.DisplayUtils
import appcontext.AppContextHolder

class RankBookAdapter(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposeTrackingAdapter<ChannelBook, RankBookAdapter.RankBookViewHolder>() {

    override fun onBindViewHolder(holder: RankBookViewHolder, item: ChannelBook) {
        UiTrack.lookup.setUiTrackable(holder, item)
        val screenWidth = DisplayUtils.getScreenWidth(AppContextHolder.context)
        val itemWidth = screenWidth - DisplayUtils.dip2px(AppContextHolder.context, 8.0 + 104.0)
        holder.viewBinding.root.layoutParams.width = itemWidth
        // The rank is one-based and is written into the item itself before bindData reads it:
        // position 0 becomes rank 1, position 4 becomes rank 5.
        item.rankIndex = holder.bindingAdapterPosition + 1
        holder.viewBinding.rankBook.bindData(item)
        // Taps anywhere on the card reach onBookClickListener, not only taps on the book view.
        holder.viewBinding.root.withDebounceClick {
            onBookClickListener.invoke(holder.exposeView, item)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RankBookViewHolder {
        val viewBinding = RankBookItemBinding.inflate(inflater, parent, false)
        return RankBookViewHolder(viewBinding)
    }


    class RankBookViewHolder(
        val viewBinding: RankBookItemBinding
    ) : ExposeViewHolder(viewBinding.root)
}
