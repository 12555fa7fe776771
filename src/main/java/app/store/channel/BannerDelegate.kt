/*
 * Binds a banner carousel row. The carousel adapter gets BannerItemDelegate registered for
 * BannerItem pages. On bind, the adapter is filled with at most eight banners, and bannerView is
 * configured with padding, page count and indicator state.
 */
package app.store.channel

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.banner2.BannerAdapter
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.base.banner.BannerItem
import com.torbedor.readnovel.book.store.impl.model.BannerItem2
import util.dpToPx

class BannerDelegate(
    private val onBannerClick: (View, BannerItem) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ViewPagerAdapter<BannerItem2>() {

    override fun onAdapterCreated(adapter: BannerAdapter) {
        // Each page delegate shares this delegate's click and exposure callbacks.
        adapter?.register(BannerItem::class.java, BannerItemDelegate(onBannerClick, viewExposedListener))
    }

    override fun onBindViewHolder(viewHolder: ViewPagerViewHolder, data: BannerItem2) {
        UiTrack.setUiTrackable(viewHolder, data.data)

        // If the holder's adapter is not a BannerAdapter, binding stops right after the row is
        // tagged.
        val adapter = (viewHolder.adapter as? BannerAdapter) ?: return

        // An empty uiList returns early, so the adapter and banner view keep whatever the previous
        // bind left.
        if (data.data.uiList.isEmpty()) return

        // Only the first eight banners are kept, and a null bannerItems gives an empty list; for
        // example, 11 banners become 8 pages and realCount becomes 8.
        val items = data.data.bannerItems?.take(8)?.toMutableList() ?: arrayListOf()

        // List equality compares elements, so rebinding the same banners skips
        // notifyDataSetChanged.
        if (adapter.items != items) {
            adapter.items = items
            adapter.notifyDataSetChanged()
        }

        viewHolder.viewBinding.bannerView.setLayoutHeight(true)
        viewHolder.viewBinding.bannerView.setPadding(dpToPx(16), 0, dpToPx(16), 0)
        viewHolder.viewBinding.bannerView.realCount = adapter.items.size
        // When isDelete is set, only the point index is updated; otherwise the view is fully reset
        // to the new item count.
        if (data.data.isDelete) {
            viewHolder.viewBinding.bannerView.setPointIndex()
        } else {
            viewHolder.viewBinding.bannerView.resetViewData(adapter.items.size)
        }
    }

}
