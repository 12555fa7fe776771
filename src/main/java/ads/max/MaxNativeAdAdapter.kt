/*
 * Wraps an AppLovin MAX native ad in the shared MaxAdBase adapter contract. loadAd builds a
 * MaxNativeAdLoader whose listener writes load state, the current MaxAd and the retry count back
 * onto the adapter, reports tech events and passes results to the external AdListener. showAd
 * needs a prior successful load: it binds a caller-supplied layout to the ad, attaches the media
 * view, icon and rating, registers clickable views and adds the result to a host group. destroyAd
 * releases the ad and the loader so a later loadAd can start again.
 */
package ads.max

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import com.applovin.impl.sdk.nativeAd.AppLovinMediaView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.R
import ads.events.AdClickTechEvent
import ads.events.AdLoadFailureTechEvent
import ads.events.AdLoadedTechEvent
import ads.events.AdStartLoadTechEvent
import ads.events.AdUserRewardTechEvent
import ads.events.AdWillShowTechEvent
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import ui.CommonViewIds
import ui.ResDrawables
import image.loadImage
import ads.api.AdConfig
import ads.api.AdListener

class MaxNativeAdAdapter(private val key: String = "", private val adUnitId: String, protected val context: Context, var extAdListener: AdListener) : MaxAdBase(
    key,
    AdConfig(adUnitId), context, extAdListener) {

    companion object {
        /**
         * Binds each ad asset slot to a view inside the given layout by the shared CommonViewIds,
         * so any layout using those ids can serve as a native ad template; the returned view takes
         * its context from that layout.
         */
        fun createNativeAdView(v : ViewGroup): MaxNativeAdView {
            val binder = MaxNativeAdViewBinder.Builder(v)
                .setTitleTextViewId(CommonViewIds.titleTextView)
                .setBodyTextViewId(CommonViewIds.bodyTextView)
                .setAdvertiserTextViewId(CommonViewIds.advertiserTextView)
                .setIconImageViewId(CommonViewIds.iconImage)
                .setMediaContentViewGroupId(CommonViewIds.mediaContentViewGroup)
                .setOptionsContentViewGroupId(CommonViewIds.optionsContentViewGroup)
                .setCallToActionButtonId(CommonViewIds.callToActionButton)
                .build()
            return MaxNativeAdView(binder, v.context)
        }
    }

    /**
     * Template handed to the loader when loading; while it is null, loadAd loads without a view
     * and showAd builds its own view at show time.
     */
    private var nativeAdView: MaxNativeAdView? = null
    /**
     * Fixed label sent with every event; assigned values are ignored.
     */
    override var adType: String
        get() = "Native"
        set(value) {}
    override val triggerConditions: String
        get() = key

    /**
     * Loader created by the most recent loadAd; retries, ad destruction and rendering all go
     * through this field rather than through the listener's captured local.
     */
    private var nativeAdLoader: MaxNativeAdLoader? = null

    /**
     * Main-thread handler for the delayed reload after a failed load.
     */
    private val retryHandler = Handler(Looper.getMainLooper())

    fun getAdUnitId(): String {
        return adUnitId
    }

    /**
     * With no loaded ad this reports false rather than true.
     */
    override fun isAdExpired(): Boolean  {
        return maxAd?.nativeAd?.isExpired ?: false
    }

    /**
     * The ad is destroyed through the loader before the loader itself, and loaded is cleared so
     * the guard in loadAd lets the next call build a fresh loader.
     */
    override fun destroyAd() {
        log("destroyAd--")
        retryHandler.removeCallbacksAndMessages(null)
        maxAd?.let {
            nativeAdLoader?.destroy(it)
        }
        maxAd = null
        extraReportData = null
        nativeAdLoader?.destroy()
        nativeAdLoader = null
        loaded = false
    }

    override fun loadAd() {
        // Load Native ad if we don't have one yet.
        if (loaded) return
        retryHandler.removeCallbacksAndMessages(null)
        this.nativeAdLoader?.destroy()
        loading = true
        // Captured so the listener callbacks below write state onto the adapter rather than onto
        // the anonymous listener object.
        val adapter = this
            val nativeAdLoader = MaxNativeAdLoader(config.adUnitId, context)
            nativeAdLoader.setNativeAdListener(object : MaxNativeAdListener() {
                override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                    // A success resets the backoff, so a later failure starts again from a 2
                    // second delay.
                    adapter.retryAttempt = 0
                    adapter.loading = false
                    adapter.loaded = true
                    // Clean up any pre-existing ad.
                    if (adapter.maxAd != null) {
                        // The old ad is destroyed through the stored loader before being replaced,
                        // so only one MaxAd is held at a time.
                        adapter.nativeAdLoader?.destroy(adapter.maxAd)
                    }
                    adapter.maxAd = ad
                    adapter.reportAdEvent("task_ad_load_result")
                    AdLoadedTechEvent(adapter.maxAd?.adUnitId ?: "", adapter.adType ?: "", ).report()
                    val simpleAdData = adapter.toSimpleAdData(ad)
                    adapter.extAdListener.onAdLoaded(simpleAdData, adapter.triggerConditions ?: "", adapter)
                    adapter.log("onNativeAdLoaded")
                }

                override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                    adapter.loading = false
                    adapter.errorType = "请求失败"
                    adapter.extAdListener.onAdLoadFailed(error.message, adapter.triggerConditions ?: "")
                    // Retry with exponentially higher delays, up to a maximum delay of 64 seconds
                    adapter.retryAttempt++
                    val delayMillis =
                        TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, adapter.retryAttempt.toDouble()))
                            .toLong())
                    // Worked delays: the first failure waits 2^1 = 2 s, the third 2^3 = 8 s, and
                    // the sixth and later are held at 2^6 = 64 s. The retry runs on the main
                    // thread and goes through the stored loader field, which loadAd assigns at its
                    // end.
                    adapter.retryHandler.postDelayed({
                        adapter.nativeAdLoader?.loadAd()
                        AdStartLoadTechEvent(adapter.retryAttempt, adUnitId, adapter.adType).report()
                    }, delayMillis)
                    // clean up if max ad exist
                    adapter.maxAd = null
                    adapter.reportAdEvent("task_ad_load_result")
                    AdLoadFailureTechEvent(adUnitId, adapter.adType ?: "", error.code.toString()).report()
                    adapter.log("onNativeAdLoadFailed $error")
                }

                // Clicks notify the external listener, report with the extra data attached for
                // this exposure, then run the optional per-adapter click callback.
                override fun onNativeAdClicked(ad: MaxAd) {
                    adapter.extAdListener.onAdClicked(adapter.triggerConditions)
                    adapter.reportAdEvent("task_ad_click", map = adapter.extraReportData)
                    adapter.clickListener?.invoke(adapter)
                    AdClickTechEvent(ad.placement, ad.adUnitId, adapter.adType ?: "", ).report()
                }

                // An expired ad is dropped and a new load starts at once on the loader captured by
                // this listener, without the backoff used for failures.
                override fun onNativeAdExpired(ad: MaxAd) {
                    adapter.loaded = false
                    adapter.maxAd = null
                    adapter.extAdListener.onAdExpired(adapter.triggerConditions, adapter)
                    nativeAdLoader.loadAd()
                }
            })

            // Revenue callbacks are passed on through the onUserRewarded path with the paying ad's
            // data, and the tech event reads its fields from that ad too.
            nativeAdLoader.setRevenueListener { ad -> adapter.extAdListener.onUserRewarded(adapter.toSimpleAdData(ad), adapter.triggerConditions ?: "")
                AdUserRewardTechEvent(ad.placement, ad.adUnitId ?: "", adapter.adType ?: "", ad.creativeId ?: "", false, "").report()
            }

            // Load the ad.
            if (nativeAdView != null) {
                nativeAdLoader.loadAd(nativeAdView)
            } else {
                nativeAdLoader.loadAd()
            }
            adapter.reportAdEvent("task_ad_load")
            AdStartLoadTechEvent(adapter.retryAttempt, nativeAdLoader.adUnitId, adapter.adType ?: "", ).report()
            // Stored last, so the retry and render paths use the loader just built.
            this.nativeAdLoader = nativeAdLoader
        }

    override fun showAd(placement: String?, container: ViewGroup?, refreshViewConfig: ViewGroup?) {
        // Reported before any work, so a show attempt is logged even when the rendering that
        // follows throws.
        AdWillShowTechEvent(placement ?: "", adUnitId, adType ?: "").report()
        try {
            // The container is detached from its current parent first because a view can have only
            // one parent, and the finished ad view is later added under refreshViewConfig.
            if (container?.parent != null && container.parent is ViewGroup) {
                (container.parent as? ViewGroup)?.removeView(container)
            }
            // Wraps the caller's layout using the shared id binding; the ad is then attached to it
            // and rendered through the stored loader with the current maxAd.
            val nativeAdView = Companion.createNativeAdView(container!!)
            maxAd?.nativeAd?.setNativeAdView(nativeAdView)
            nativeAdLoader?.render(nativeAdView, maxAd)
            reportAdEvent("task_ad_expose", map = extraReportData)

            maxAd?.nativeAd?.let {nativeAd ->

                val starRatingView = nativeAdView.findViewById<RatingBar>(CommonViewIds.starRating)
                // A missing rating hides the bar instead of showing zero stars.
                if (nativeAd.starRating != null) {
                    starRatingView?.rating = nativeAd.starRating?.toFloat() ?: 0f
                } else {
                    starRatingView?.visibility = View.GONE
                }
                val iconImageView = nativeAdView.findViewById<View>(CommonViewIds.iconImage) as ImageView
                // Only an AppLovinMediaView exposes the inner image view looked up below; any
                // other media view leaves that lookup null.
                val mediaView = nativeAd.mediaView as? AppLovinMediaView
                // Image view inside the AppLovin media view, if there is one.
                val mediaImageView = mediaView?.findViewById<ImageView>(R.id.image_view)

                // Detach the media view from any previous parent.
                if (nativeAd.mediaView?.parent is ViewGroup) (nativeAd.mediaView?.parent as ViewGroup).removeView(nativeAd.mediaView)

                // Add the media view to fill the media content group.
                nativeAd.mediaView?.let {
                    nativeAdView.mediaContentViewGroup.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
                // The placeholder goes on the inner image view when it is found; the elvis branch
                // runs only when that view is null, putting the placeholder on the whole media
                // view instead.
                mediaImageView?.setBackgroundResource(ResDrawables.placeholderBackground)
                    ?: nativeAd.mediaView?.setBackgroundResource(ResDrawables.placeholderBackground)

                // The icon is loaded from its URI only when one exists, and its background is then
                // cleared; without a URI the icon view keeps whatever the layout gave it.
                if (nativeAd.icon?.uri != null) {
                    iconImageView.loadImage(nativeAd.icon?.uri)
                    iconImageView.background = null
                }

                // Set the native ad clickable and call AppLovin’s prepareForInteraction method.
                val clickableViews: MutableList<View?> = ArrayList()
                // Entries may be null when the layout lacks a matching view, as with the rating
                // bar lookup above.
                clickableViews.add(starRatingView)
                clickableViews.add(iconImageView)
                clickableViews.add(nativeAdView.mediaContentViewGroup)
                clickableViews.add(nativeAdView.titleTextView)
                nativeAd.prepareForInteraction(clickableViews, nativeAdView)

                // The media view is detached and added again after prepareForInteraction, so it
                // ends up as a full-size child of the media content group.
                if (nativeAd.mediaView != null) {
                    val mediaContentView = nativeAd.mediaView
                    if (mediaContentView?.parent is ViewGroup) (mediaContentView?.parent as ViewGroup).removeView(mediaContentView)
                    // Place the media view to fill the entire view group.
                    nativeAdView.mediaContentViewGroup?.addView(maxAd?.nativeAd?.mediaView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
            }
            // The finished view is attached only when a host group is given; without one the ad is
            // rendered but placed nowhere.
            refreshViewConfig?.addView(nativeAdView)
        } catch (e: Exception) {
        }
    }
}
