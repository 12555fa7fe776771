/*
 * Banner card that fills the pager with at most eight BannerItem entries. It registers
 * BannerAdapter2 to render them, and that adapter forwards clicks and exposure events to the
 * callbacks passed in.
 */
package app.banner

import android.view.View
import app.banner2.BannerAdapter
import app.banner2.BannerInfo
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.base.banner.BannerItem

class BannerSectionBinder(
    private val onBannerClick: (View, BannerItem) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : BaseBannerCard() {

    override fun onAdapterCreated(adapter: BannerAdapter) {
        adapter?.register(BannerItem::class.java,
            BannerAdapter2(onBannerClick, viewExposedListener)
        )
    }

    override fun onBindViewHolder(viewHolder: BannerViewHolder, item: BannerInfo) {

        UiTrack.setUiTrackable(viewHolder, item)

        val adapter = viewHolder.adapter ?: return
        val items = item.bannerItems
        // This is true for null as well as for non-empty lists, so only a non-null empty list
        // skips the block; a null list leaves itemsCopy empty.
        if (items?.isEmpty() != true) {
            // Only the first eight items are kept: 10 items give 8, and 3 items give 3.
            val itemsCopy = ArrayList<BannerItem>(items?.take(8) ?: listOf())
            // List equality prevents a full notifyDataSetChanged when the same items are bound
            // again.
            if (adapter.items != itemsCopy) {
                adapter.items = itemsCopy
                adapter.notifyDataSetChanged()
            }

            viewHolder.viewBinding.bannerView.setLayoutHeight(false)
            // The real count is read after any replacement, so it is the capped size, for example
            // 8 when there are 10 inputs.
            viewHolder.viewBinding.bannerView.realCount = adapter.items.size

            // isDelete decides between setPointIndex and a full resetViewData with the item count.
            if (item.isDelete) {
                viewHolder.viewBinding.bannerView.setPointIndex()
            } else {
                viewHolder.viewBinding.bannerView.resetViewData(adapter.items.size)
            }
        }
    }
}
