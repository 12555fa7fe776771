/*
 * Builds ad objects through the ad factory, and keeps a small pool of native ads for the reader:
 * startLoadAd fills the pool, getAdInstance() hands out a loaded ad, and recycleAdInstance
 * destroys a used one and loads it again for the next page.
 */
package ad.reward

import ad.Ad
import ads.api.AdConfig
import ads.api.AdListener
import ads.provider.AdFactory
import ads.provider.DefaultAdFactory
import android.content.Context
import api.SettingsProvider
import appcontext.AppContextHolder
import com.torbedor.readnovel.ads.platform.AdFeature

object AdManager {
    private const val NATIVE_POOL_SIZE = 2
    private val factory: AdFactory = DefaultAdFactory()
    private val nativeAds = ArrayList<Ad>()

    fun getAdInstance(
        context: Context, feature: AdFeature, config: AdConfig, listener: AdListener, scene: String? = null
    ): Ad? = factory.createInstanceAd(feature, context, scene, config.adUnitId, listener)

    fun startLoadAd() {
        val context = AppContextHolder.getContext() ?: return
        val unitId = SettingsProvider.instOrNull()?.nativeAdId
        if (unitId.isNullOrEmpty()) return
        while (nativeAds.size < NATIVE_POOL_SIZE) {
            val ad = getAdInstance(context, AdFeature.NATIVE, AdConfig(unitId), AdListener(), "阅读器章节") ?: return
            nativeAds.add(ad)
            ad.loadAd()
        }
    }

    private fun readyAd() = nativeAds.firstOrNull { !it.isShowing && it.isAdReady() && !it.isAdExpired() }

    fun hasAd() = readyAd() != null

    fun getAdInstance(): Ad? = readyAd()?.also { it.isShowing = true }

    fun recycleAdInstance(ad: Ad) {
        ad.isShowing = false
        ad.destroyAd()
        ad.loadAd()
    }
}
