/*
 * Sets each row's top margin just before the normal multi-type binding: the first row gets 4dp,
 * rows whose delegate class is in noTopMarginBinders get none, rows listed in otherTopBinders get
 * their mapped value, and all others get 12dp.
 */
package main.recycler.margin

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import app.store.channel.BookRowAdapter
import app.store.channel.CategoryAdapter
import app.store.channel.CategoryBookAdapter
import app.store.channel.CategoryTabAdapter
import app.store.channel.RankBookAdapter2
import app.store.channel.RankGroupAdapter
import app.store.channel.RankTabAdapter
import app.store.channel.RegionDelegate
import app.store.channel.SingleBookAdapter3
import app.store.channel.TagTabAdapter
import app.store.channel.TrackableAdapter
import util.dpToPx

/**
 * 统一处理item上边的间距
 */
class TopMarginAdapter : MultiTypeAdapter() {

    /**
     * Both lookups match the delegate's exact class, so a subclass of a listed adapter falls
     * through to the default.
     */
    companion object {
        // 这些itemBinder没有上间距
        val noTopMarginBinders: List<Class<*>> = listOf(
            RankGroupAdapter::class.java,
            RankTabAdapter::class.java,
            TagTabAdapter::class.java,
            RankBookAdapter2::class.java,
            CategoryTabAdapter::class.java,
            CategoryAdapter::class.java,
            CategoryBookAdapter::class.java,
            TrackableAdapter::class.java,
            RegionDelegate::class.java,
        )

        // 不在黑名单种且不指定topMargin的itemBinder上间距默认是12dp
        val otherTopBinders: Map<Class<*>, Int> = mutableMapOf(
            SingleBookAdapter3::class.java to 8.dpToPx(),
            BookRowAdapter::class.java to 8.dpToPx()
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Position is checked first, so a BookRowAdapter row at position 0 gets 4dp, but the
            // same row at position 3 gets 8dp from otherTopBinders.
            if (position == 0) {
                topMargin = 4.dpToPx()
            } else if (noTopMarginBinders.contains(getOutDelegateByViewHolder(holder).javaClass)) {
                topMargin = 0.dpToPx()
            } else {
                topMargin = otherTopBinders[getOutDelegateByViewHolder(holder).javaClass]
                    ?: 12.dpToPx()
            }
        }
        // Margins are written before super binds, so the delegate's own binding runs afterwards;
        // views without MarginLayoutParams are left untouched.
        super.onBindViewHolder(holder, position, payloads)
    }

    private fun getOutDelegateByViewHolder(holder: RecyclerView.ViewHolder): ItemViewDelegate<Any, *> =
        types.getType<Any>(holder.itemViewType).delegate
}
