/*
 * Binds one page inside the banner carousel. It tags the page with its BannerItem for UiTrack,
 * rounds the card corners and loads the image with a placeholder. A debounced click passes the
 * page's exposeView and item to onBannerClick.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.banner.binding.BannerItemBinding
import app.config3.withDebounceClick
import image.loadImage
import app.res.DrawableIds
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.base.banner.BannerItem
import util.dpToPx

class BannerItemDelegate(
    private val onBannerClick: (View, BannerItem) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposeTrackingAdapter<BannerItem, BannerItemDelegate.BannerItemViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BannerItemViewHolder {
        val viewBinding = BannerItemBinding.inflate(inflater, parent, false)
        return BannerItemViewHolder(viewBinding)
    }


    override fun onBindViewHolder(viewHolder: BannerItemViewHolder, data: BannerItem) {
        // The page is tagged with the BannerItem itself, whereas the carousel row is tagged with
        // the wrapped data.
        UiTrack.setUiTrackable(viewHolder, data)
        // The 16dp radius is converted to pixels on every bind, so it follows the current screen
        // density.
        viewHolder.viewBinding.bannerCard.radius = dpToPx(16).toFloat()
        // The placeholder drawable shows until the image finishes loading.
        viewHolder.viewBinding.imageView.loadImage(data.image) { placeholder(DrawableIds.imagePlaceholder) }
        // The click reports exposeView rather than the clicked view, and the listener is replaced
        // on each bind so it refers to the current item.
        viewHolder.viewBinding.root.withDebounceClick { view -> onBannerClick(viewHolder.exposeView, data) }
    }

    class BannerItemViewHolder(val viewBinding: BannerItemBinding) : ExposeViewHolder(viewBinding.root)
}
