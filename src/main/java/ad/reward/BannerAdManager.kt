/*
 * Keeps a single banner ad for the whole process, with its listener and its loaded and shown
 * flags. init must run first, because createBannerAd quietly does nothing while application is
 * null. loadAd creates and loads the ad only when no instance exists, and the listener then sets
 * isLoaded or isShow and calls the onBannerLoaded or clickTrack hooks. onDestroy drops the
 * instance and clears both flags, so the next loadAd builds a new ad.
 */
package ad.reward

import android.app.Application
import android.view.ViewGroup
import ad.Ad
import ad.data.SimpleAdData
import ads.api.AdConfig
import ads.api.AdListener
import api.SettingsProvider
import com.torbedor.readnovel.ads.platform.AdFeature

object BannerAdManager {

    var application: Application? = null
    private var adListener: AdListener? = null
    private var adInstance: Ad? = null

    var isLoaded = false
    var isShow = false

    var onBannerLoaded: (() -> Unit)? = null
    var clickTrack: (() -> Unit)? = null

    fun init(application: Application) {
        // Later calls are ignored, so the first application and listener are kept.
        if (this.application != null) return

        this.application = application
        this.adListener = BannerAdListener()
    }

    fun loadAd() {
        // An existing instance is reused until onDestroy clears it.
        if (adInstance != null) return
        createBannerAd()
    }

    fun showBanner(container: ViewGroup?, reportMap: Map<String, String>? = null) {
        // The container is cleared first, so earlier ad views do not pile up in it.
        container?.removeAllViews()
        adInstance?.showAd(container = container)
        adInstance?.extraReportData = reportMap
    }

    fun stop() {
        adInstance?.stop()
    }

    fun autoRefreshEnable(enable: Boolean) {
        if (enable) {
            adInstance?.resume()
        } else {
            adInstance?.stop()
        }
    }

    fun changeBannerReportData(reportMap: MutableMap<String, String>? = null) {
        adInstance?.extraReportData = reportMap
    }

    fun onDestroy() {
        adInstance?.destroyAd()
        adInstance = null
        isLoaded = false
        isShow = false
    }

    private fun createBannerAd() {
        val application = application ?: return
        // The ad id comes from the settings provider when one is registered.
        val adId = AdConfig(SettingsProvider.instOrNull()?.bannerAdId ?: "")
        adInstance = AdManager.getAdInstance(
            application, AdFeature.BANNER, adId, listener = adListener!!, scene = "阅读器章节"
        )
        adInstance?.loadAd()
    }

    /**
     * Runs callbacks on the shared object, so the flags and hooks are global.
     */
    private class BannerAdListener : AdListener() {

        override fun onAdLoaded(adData: SimpleAdData?, pid: String?, ad: Ad?) {
            super.onAdLoaded(adData, pid, ad)
            isLoaded = true
            onBannerLoaded?.invoke()
        }

        override fun onAdLoadFailed(error: String, code: String?) {
            super.onAdLoadFailed(error, code)
        }

        override fun onAdShown(adData: SimpleAdData?, pid: String?) {
            super.onAdShown(adData, pid)
            isShow = true
        }

        override fun onAdClicked(pid: String?) {
            super.onAdClicked(pid)
            clickTrack?.invoke()
        }
    }
}
