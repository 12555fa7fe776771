/*
 * Base adapter for a card that hosts a banner pager with exposure tracking. onCreateViewHolder
 * inflates the pager binding and passes it to onViewBindingCreated. It then builds a BannerAdapter
 * with onCreateAdapter and hands it to onAdapterCreated before the holder attaches it to the
 * pager. Exposure events for the card are also passed on to the pager's inner RecyclerView, so
 * banner items are checked too.
 */
package app.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.banner2.BannerAdapter
import app.banner2.BannerInfo
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import app.view.binding.ViewPagerBinding

abstract class BaseBannerCard : ExposeTrackingAdapter<BannerInfo, BaseBannerCard.BannerViewHolder>() {
    /**
     * Holder that holds a banner view.
     */
    class BannerViewHolder(
        val viewBinding: ViewPagerBinding,
        val adapter: BannerAdapter,
    ) : ExposeViewHolder(viewBinding.root) {
        init {
            // The adapter is attached after onAdapterCreated has run, so registrations are in
            // place before the pager uses it.
            viewBinding.bannerView.setAdapter(adapter)
        }
    }

    abstract fun onAdapterCreated(adapter: BannerAdapter)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BannerViewHolder {
        val binding = ViewPagerBinding.inflate(inflater, parent, false)
        onViewBindingCreated(binding)
        return BannerViewHolder(binding, onCreateAdapter(inflater.context).also {
            onAdapterCreated(it)
        })
    }

    /**
     * This is open so a subclass can supply its own BannerAdapter.
     */
    open fun onCreateAdapter(context: Context): BannerAdapter = BannerAdapter()

    protected open fun checkExposeViewHolder(viewHolder: BannerViewHolder, exposeSource: ExposedSource) {
        // The base exposure handling for the card runs first, then the check on the inner list.
        super.onExposeViewHolder(viewHolder, exposeSource)

        (viewHolder.viewBinding.bannerView.viewPager?.getChildAt(0) as RecyclerView).apply {
            // The pager's first child is treated as its RecyclerView, and its exposure rect is
            // marked dirty before checkExpose runs with the same source.
            val expose = ExposeHelper.getExpose(this)
            expose.exposeRectIsDirty = true
            ExposeHelper.getExposeHelper(this)
                ?.checkExpose(exposeSource)
        }
    }

    override fun onExposeViewHolder(holder: BannerViewHolder, exposeSource: ExposedSource) {
        checkExposeViewHolder(holder, exposeSource)
    }

    open fun onViewBindingCreated(viewBinding: ViewPagerBinding) {
        (viewBinding.bannerView.viewPager?.getChildAt(0) as RecyclerView).apply {
            // Creates the ExposeHelper that checkExposeViewHolder later finds with
            // getExposeHelper; if an override skips this, that lookup can return null and the safe
            // call skips checkExpose.
            ExposeHelper(this)
        }
    }
}
