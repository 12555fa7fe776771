/*
 * Footer items are bound purely for tracking: each row inflates the track layout and attaches the
 * item's data to its holder through UiTrackLookup. Nothing is drawn from the item, there is no
 * click handling, and there is no exposure listener override.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.ViewGroup
import app.view.binding.TrackBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.UiTrack.UiTrackLookup
import com.torbedor.readnovel.book.store.impl.model.FooterUiItem

/**
 * @描述: 只绑定埋点数据
 */
class TrackableAdapter : ExposeTrackingAdapter<FooterUiItem, TrackableAdapter.TrackableViewHolder>() {

    class TrackableViewHolder(val viewBinding: TrackBinding) : ExposeViewHolder(viewBinding.root)

    override fun onBindViewHolder(holder: TrackableViewHolder, item: FooterUiItem) {
        /**
         * This bind writes nothing into the views; it only links the holder to item.data for
         * tracking.
         */
        UiTrackLookup.setUiTrackable(holder, item.data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TrackableViewHolder {
        val binding = TrackBinding.inflate(inflater, parent, false)
        return TrackableViewHolder(binding)
    }
}
