/*
 * Shows one section header row: a bold title and a "more" control, both filled from item.data,
 * where a debounced tap reports the row's exposed view and the item to the owner. Both callbacks
 * come from the constructor, and exposure events reach the supplied listener through
 * getViewExposedListener.
 */
package app.store.channel

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config3.withDebounceClick
import app.view.binding.SectionMoreRowBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelRankDataUI

class SectionMoreAdapter(
    private val onMoreClickListener: (View, ChannelRankDataUI) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposeTrackingAdapter<ChannelRankDataUI, SectionMoreAdapter.SectionMoreViewHolder>() {

    override fun onBindViewHolder(holder: SectionMoreViewHolder, item: ChannelRankDataUI) {
        // The tracker is registered on the inner data object, not on the ChannelRankDataUI
        // wrapper.
        UiTrack.lookup.setUiTrackable(holder, item.data)
        val viewBinding = holder.viewBinding
        viewBinding.title.text = item.data.name
        viewBinding.title.setTypeface(null, Typeface.BOLD)
        viewBinding.bookStoreRankMore.updateMore(item.data.moreTitle)
        // The handler is set again on every bind, so a recycled holder always reports the item it
        // currently shows; the owner receives holder.exposeView rather than the tapped control.
        viewBinding.bookStoreRankMore.withDebounceClick {
            onMoreClickListener.invoke(holder.exposeView, item)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SectionMoreViewHolder {
        val viewBinding = SectionMoreRowBinding.inflate(inflater, parent, false)
        return SectionMoreViewHolder(viewBinding)
    }


    class SectionMoreViewHolder(
        val viewBinding: SectionMoreRowBinding
    ) : ExposeViewHolder(viewBinding.root)
}
