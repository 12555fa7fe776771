/*
 * Callbacks an ad object sends to whoever asked for it; each one does nothing unless overridden.
 * Banner and other event listeners are this same class.
 */
package ads.api

import ad.Ad
import ad.data.SimpleAdData

typealias BannerAdListener = AdListener
typealias AdEventListener = AdListener

open class AdListener {
    open fun onAdLoaded(adData: SimpleAdData?, pid: String? = null, ad: Ad? = null) {}
    open fun onAdLoadFailed(error: String, code: String? = null) {}
    open fun onAdShown(adData: SimpleAdData?, pid: String? = null) {}
    open fun onAdShowFailed(error: String) {}
    open fun onAdClicked(pid: String? = null) {}
    open fun onAdClosed() {}
    open fun onAdExpanded() {}
    open fun onAdCollapsed() {}
    open fun onAdExpired(pid: String?, ad: Ad) {}
    open fun onUserRewarded(adData: SimpleAdData?, pid: String? = null) {}
}
