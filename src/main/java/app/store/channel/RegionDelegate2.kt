/*
 * Binds a region header row. It tags the row's item view with the header's data for UI tracking
 * and shows the region name derived from that same data. The exposure listener comes from the
 * constructor and overrides the base adapter's listener, so header exposures reach the caller.
 */
package app.store.channel

import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData.Companion.getRegionName
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.bookstore.channel.ChannelRegionMightLikeHeaderUI
import app.view.binding.RegionItemBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData

class RegionDelegate2(override val viewExposedListener: (View, ExposedSource) -> Unit) : ExposeTrackingAdapter<ChannelRegionMightLikeHeaderUI, RegionDelegate2.RegionViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RegionViewHolder {
        val viewBinding = RegionItemBinding.inflate(inflater, parent, false)
        return RegionViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: RegionViewHolder, item: ChannelRegionMightLikeHeaderUI) {
        // The tag goes on the item view, not on the holder.
        UiTrack.setUiTrackable(holder.itemView, item.data)
        holder.viewBinding.title.text = item.data.getRegionName()
    }

    class RegionViewHolder(val viewBinding: RegionItemBinding) : ExposeViewHolder(viewBinding.root)
}
