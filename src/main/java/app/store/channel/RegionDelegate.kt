/*
 * Binds a channel's region title row and reports when it is exposed. Items arrive as Any and are
 * cast to ChannelRegionTitleUI, and the row is tagged for UiTrack with the wrapped region data.
 * On exposure, the base handling runs first and then viewExposedListener receives the row view.
 */
package app.store.channel

import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData.Companion.getRegionName
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.bookstore.channel.ChannelRegionTitleUI
import app.view.binding.RegionTitleBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData

class RegionDelegate(override val viewExposedListener: (View, ExposedSource) -> Unit) : ExposeTrackingAdapter<ChannelRegionTitleUI, RegionDelegate.RegionViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RegionViewHolder {
        val viewBinding = RegionTitleBinding.inflate(inflater, parent, false)
        return RegionViewHolder(viewBinding)
    }


    override fun onBindViewHolder(viewHolder: RegionViewHolder, data: ChannelRegionTitleUI) {
        UiTrack.setUiTrackable(viewHolder.itemView, data.data)
        // If getRegionName returns null, the row shows the fixed fallback text "标题".
        viewHolder.viewBinding.title.text = data.data.getRegionName() ?: "标题"
    }

    override fun onExposeViewHolder(
        viewHolder: RegionViewHolder,
        data: ExposedSource,
    ) {
        exposeViewHolder(viewHolder as RegionViewHolder, data)
    }

    protected fun exposeViewHolder(viewHolder: RegionViewHolder, data: ExposedSource) {
        super.onExposeViewHolder(viewHolder, data)
        // This runs after super, so the base exposure handling is complete before the caller's
        // listener sees the view.
        viewExposedListener(viewHolder.itemView, data)
    }

    class RegionViewHolder(val viewBinding: RegionTitleBinding) :
        ExposeViewHolder(viewBinding.root)
}
