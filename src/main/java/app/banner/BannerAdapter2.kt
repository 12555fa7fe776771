/*
 * Binds banner items into card views inside an exposure-tracking list adapter. The base adapter
 * inflates each card through onCreateViewHolder and then fills it through onBindViewHolder. Each
 * bind links the holder to its item through UiTrack, rounds the card, and loads the image with
 * BannerImagePlaceholder. It also routes debounced taps to the onBannerClick callback.
 */
package app.banner

import bannerbinding.BannerCardBinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config3.withDebounceClick
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.base.banner.BannerItem
import image.loadImage
import util.dpToPx

class BannerAdapter2 (
    private val onBannerClick: (View, BannerItem) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
): ExposeTrackingAdapter<BannerItem, BannerAdapter2.BannerViewHolder>() {

    class BannerViewHolder(val viewBinding: BannerCardBinding): ExposeViewHolder(viewBinding.root)

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BannerViewHolder {
        val binding = BannerCardBinding.inflate(inflater, parent, false)
        return BannerViewHolder(binding)
    }


    /**
     * The callback receives holder.exposeView from ExposeViewHolder rather than the tapped view,
     * along with the item captured at bind time.
     */
    private fun onBannerItemClicked(holder: BannerViewHolder, item: BannerItem, view: View) {
        onBannerClick(holder.exposeView, item)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, item: BannerItem) {
        UiTrack.setUiTrackable(holder, item)
        val binding = holder.viewBinding
        val card = binding.card
        // The radius is reset on every bind, converting 10 dp to pixels for the current display.
        card.setRadius(10.dpToPx().toFloat())
        binding.imageView.loadImage(item.image, BannerImagePlaceholder)
        binding.root.withDebounceClick {
            onBannerItemClicked(holder, item, it)
        }
    }
}
