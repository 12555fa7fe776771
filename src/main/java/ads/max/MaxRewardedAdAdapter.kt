/*
 * Adapts an AppLovin MAX rewarded ad to the MaxAdBase contract. The init block obtains the
 * MaxRewardedAd for the ad unit and translates every SDK callback into the matching AdListener
 * call, clearing maxAd whenever the ad fails to load, is hidden or cannot be displayed. loadAd
 * starts a load at most once while a load is pending or an ad is held, and showAd shows only an ad
 * the SDK reports ready.
 */
package ads.max

import android.content.Context
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import ads.api.AdConfig
import ads.api.AdListener

class MaxRewardedAdAdapter(key: String = "", adUnitId: String, context: Context, val loadListener: AdListener) : MaxAdBase(key, AdConfig(adUnitId), context, loadListener) {

    private var rewardedAd: MaxRewardedAd? = null

    init {
        val rewardedAd =  MaxRewardedAd.getInstance(config.adUnitId, context)

        rewardedAd.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                loading = false
                loaded = true
                loadListener.onAdLoaded(toSimpleAdData(ad), ad = this@MaxRewardedAdAdapter)
                maxAd = ad
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                loading = false
                loadListener.onAdLoadFailed(error.message)
                maxAd = null
            }

            override fun onAdDisplayed(ad: MaxAd) {
                loadListener.onAdShown(toSimpleAdData(ad))
            }

            override fun onAdHidden(ad: MaxAd) {
                loadListener.onAdClosed()
                maxAd = null
            }

            override fun onAdClicked(ad: MaxAd) {
                loadListener.onAdClicked()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                loadListener.onAdShowFailed(error.message)
                maxAd = null
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                loadListener.onUserRewarded(toSimpleAdData(ad))
            }
        })

        this.rewardedAd = rewardedAd
    }

    override fun destroyAd() {
        rewardedAd?.destroy()
    }

    override var adType: String
        get() = "Reward"
        set(value) {}
    override fun isAdExpired() = !isAdReady()

    override var isLoading: Boolean = false

    override var isLoaded: Boolean = false

    override var isShowing: Boolean = false


    /**
     * Both the SDK readiness and the loaded flag set by onAdLoaded must hold, so isAdExpired stays
     * true until a load succeeds.
     */
    override fun isAdReady(): Boolean = rewardedAd?.isReady == true && loaded

    override fun loadAd() {
        // Skips the call while a load is pending or an ad is already held.
        if (loading || loaded) return
        loading = true
        rewardedAd?.loadAd()
    }

    override fun showAd(placement: String?, container: ViewGroup?, refreshViewConfig: ViewGroup?) {
        val ad = rewardedAd
        // An ad that exists but is not ready is reported to the listener as expired, and nothing
        // is shown.
        if (ad != null && !ad.isReady) {
            loadListener.onAdExpired(placement, this)
            return
        }
        rewardedAd?.takeIf { it.isReady }?.showAd()
    }

}
