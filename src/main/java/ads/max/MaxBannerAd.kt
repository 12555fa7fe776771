/*
 * Wraps one AppLovin MAX banner view for a single ad unit, creating it on the first loadAd and
 * reusing it for later loads. The SDK listener installed at creation is the only writer of load
 * state: it stores the current MaxAd, resets or grows retryAttempt, forwards every event to
 * bannerAdListener and reports analytics through the base class and TraceEvent. Readiness comes
 * only from whether the view exists, so showAd needs loadAd to have run first. destroyAd drops the
 * view, and the next loadAd then builds a fresh one. stop and resume pause and restart the SDK's
 * auto-refresh.
 */
package ads.max

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import analytics.TraceEvent
import ads.events.AdClickTechEvent
import ads.events.AdLoadFailureTechEvent
import ads.events.AdLoadedTechEvent
import ads.events.AdShowFailureTechEvent
import ads.events.AdShowTechEvent
import ads.events.AdStartLoadTechEvent
import ads.events.AdUserRewardTechEvent
import ads.events.AdWillShowTechEvent
import ads.api.AdConfig
import ads.api.BannerAdListener
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class MaxBannerAd(
    private val adUnitId: String,
    protected val context: Context,
    private var position: String? = null,
    bannerAdListener: BannerAdListener
) : MaxAdBase(position, AdConfig(adUnitId), context, bannerAdListener) {

    /**
     * Created by the first loadAd and kept until destroyAd; whether it exists is the only thing
     * isLoaded and isAdReady look at.
     */
    private var bannerView: MaxAdView? = null

    /**
     * Fixed label used in every report and trace event; assignments are discarded.
     */
    override var adType: String
        get() = "Banner"
        set(value) {
        }

    /**
     * Feeds trigger_conditions in reports and the show-failure and click trace events, so a later
     * setPosition changes only reports made after it.
     */
    override val triggerConditions: String?
        get() = position

    fun setPosition(position: String?) {
        this.position = position
    }

    override fun isAdReady(): Boolean {
        return bannerView != null && isLoaded
    }

    /**
     * The SDK listener reads this property when each callback runs, so a listener assigned after
     * loadAd still receives events from the existing view.
     */
    var bannerAdListener: BannerAdListener = bannerAdListener

    /**
     * An ad counts as expired exactly when no banner view exists, which is before the first loadAd
     * or after destroyAd.
     */
    override fun isAdExpired(): Boolean {
        return !isAdReady()
    }

    /**
     * Clears everything isLoaded depends on, so the next loadAd takes the creation path and
     * reports task_ad_load again.
     */
    override fun destroyAd() {
        bannerView?.destroy()
        maxAd = null
        isLoading = false
        bannerView = null
    }

    override fun showAd(placement: String?, adContainer: ViewGroup?, bannerContainer: ViewGroup?) {
        if (!isAdReady()) {
            bannerAdListener.onAdExpired(placement, this)
            return
        }
        if (isLoaded) {
            bannerView?.let { banner ->
                // Detach the banner from any previous container before re-adding it
                (banner.parent as? ViewGroup)?.removeView(banner)

                // Clearing the target container leaves the banner as its only child, and
                // MATCH_PARENT in both directions makes it fill the container. A null
                // bannerContainer skips the attach, but refresh still restarts and the trace event
                // is still sent.
                bannerContainer?.removeAllViews()
                bannerContainer?.addView(
                    banner,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                )

                bannerView?.startAutoRefresh()
                TraceEvent.report(
                    AdWillShowTechEvent(placement ?: "", adUnitId, adType)
                )
            }
        }
    }

    /**
     * This value comes from the view's existence rather than a stored flag, so writes such as the
     * one in onAdLoaded are ignored. It turns true as soon as loadAd stores the view.
     */
    override var isLoaded: Boolean
        get() = bannerView != null
        set(value) {
        }


    override fun stop() {
        super.stop()
        // Stopping refresh while paused keeps the existing view from cycling creatives until
        // resume restarts it.
        bannerView?.stopAutoRefresh()
    }

    override fun resume() {
        super.resume()
        bannerView?.startAutoRefresh()
    }


    override fun loadAd() {
        // An existing view is reloaded in place and the method returns early, so task_ad_load and
        // the start-load trace are sent only for the first load after creation or destroyAd.
        bannerView?.let { banner ->
            banner.loadAd()
            return
        }

        val maxAdView =
            MaxAdView(adUnitId, MaxAdFormat.BANNER, context).apply {
                setListener(object : MaxAdViewAdListener {
                    override fun onAdLoaded(ad: MaxAd) {
                        maxAd = ad
                        // A success resets the backoff, so the next failure waits 2 seconds again.
                        retryAttempt = 0
                        isLoading = false
                        isLoaded = true
                        bannerAdListener.onAdLoaded(toSimpleAdData(ad), ad = this@MaxBannerAd)
                        reportAdEvent("task_ad_load_result")
                        TraceEvent.report(
                            AdLoadedTechEvent(ad.adUnitId ?: "", adType)
                        )
                        log("onBannerAdLoaded")
                    }

                    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                        errorType = "无广告填充"
                        //没有发生展示
                        isShowing = false
                        bannerAdListener.onAdShowFailed(error.message)
                        // Clearing the ad makes reportAdEvent's default isSuccess false and
                        // currentAdId empty until the next successful load.
                        maxAd = null
                        TraceEvent.report(
                            AdShowFailureTechEvent(
                                triggerConditions ?: "",
                                ad.adUnitId,
                                adType,
                                error.code.toString()
                            )
                        )
                    }

                    override fun onAdExpanded(ad: MaxAd) {
                        //在展开显示全屏广告时调用。
                        bannerAdListener.onAdExpanded()
                    }


                    override fun onAdHidden(ad: MaxAd) {
                        //不应用于计算曝光量。仅应用于创建UI提示。
                        bannerAdListener.onAdClosed()
                        // Afterwards currentAdId sees no ad and falls back to an empty value.
                        maxAd = null
                    }

                    override fun onAdCollapsed(ad: MaxAd) {
                        bannerAdListener.onAdCollapsed()
                    }

                    override fun onAdDisplayed(ad: MaxAd) {
                        //调用该方法进行曝光检测。
                        isShowing = true
                        bannerAdListener.onAdShown(toSimpleAdData(ad))
                        reportAdEvent("task_ad_expose", map = extraReportData)
                        TraceEvent.report(
                            AdShowTechEvent("", this@apply.adUnitId, adType, retryAttempt != 0)
                        )
                    }

                    override fun onAdClicked(ad: MaxAd) {
                        bannerAdListener.onAdClicked()
                        //触发点击事件- 应用可在此自定义点击操作。
                        reportAdEvent("task_ad_click", map = extraReportData)
                        TraceEvent.report(
                            AdClickTechEvent(triggerConditions, ad.adUnitId ?: "", adType)
                        )
                    }

                    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                        log("onBannerAdLoadFailed $error")
                        errorType = "请求失败"
                        isLoading = false
                        bannerAdListener.onAdLoadFailed(error.message)
                        // Each failure lengthens the wait: attempt 1 waits 2 s, attempt 3 waits 8
                        // s, and attempt 6 and every later one wait 64 s (64000 ms).
                        retryAttempt++
                        // Exponential backoff, capped at 2^6 seconds
                        val delayMillis = TimeUnit.SECONDS.toMillis(
                            2.0.pow(
                                minOf(
                                    6,
                                    retryAttempt
                                )
                            ).toLong()
                        )
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                // The view is looked up when the timer fires, so a retry scheduled
                                // before destroyAd finds null and skips the load, though the
                                // start-load trace is still reported.
                                bannerView?.loadAd()
                                TraceEvent.report(
                                    AdStartLoadTechEvent(retryAttempt, adUnitId, adType)
                                )
                            }, delayMillis
                        )
                        reportAdEvent("task_ad_load_result", isSuccess = false)
                        TraceEvent.report(
                            AdLoadFailureTechEvent(adUnitId, adType, error.code.toString())
                        )
                    }
                })
                // Reads the ad passed to the callback, so missing fields fall back to empty
                // strings.
                setRevenueListener { ad ->
                    log("onBannerRevenuePaid")
                    TraceEvent.report(
                        AdUserRewardTechEvent(
                            ad.placement,
                            ad.adUnitId ?: "",
                            adType,
                            ad.creativeId ?: "",
                            isChapter = false,
                            uuid = ""
                        )
                    )
                }
            }

        reportAdEvent("task_ad_load")
        TraceEvent.report(
            AdStartLoadTechEvent(retryAttempt, maxAdView.adUnitId, adType)
        )
        isLoading = true
        maxAdView.loadAd()
        // Stored last, after loading has started; from here on isLoaded is true even though
        // onAdLoaded may not have fired yet.
        this.bannerView = maxAdView
    }
}
