/*
 * Maps each supported AdFeature to an ads.max adapter class, passing the position, unit id,
 * context and listener through unchanged. createInstanceAd dispatches to the per-format creators,
 * and every creator treats the listener as an AdEventListener.
 */
package ads.provider

import android.app.Application
import android.content.Context
import com.torbedor.readnovel.ads.platform.AdFeature
import ad.Ad
import ads.api.AdListener
import ads.api.AdEventListener

class DefaultAdFactory : AdFactory {

    override fun initialize(application: Application) {

    }

    /**
     * Dispatch matches the default supportsFeature set: NATIVE, BANNER and REWARDED each build an
     * ad, and any other feature returns null. BANNER casts the listener here, and the native and
     * rewarded creators cast it themselves. So a listener that is not an AdEventListener throws
     * ClassCastException for every supported feature.
     */
    override fun createInstanceAd(
        feature: AdFeature,
        activity: Context,
        position: String?,
        unitId: String,
        listener: AdListener
    ): Ad? {
        return when (feature) {

            AdFeature.NATIVE -> {
                createNativeAd(activity, position, unitId,listener)
            }

            AdFeature.BANNER -> {
                createBannerAd(activity, position, unitId, listener as AdEventListener)
            }

            AdFeature.REWARDED -> {
                createRewardedAd(activity, position, unitId,listener)
            }

            else -> null

        }
    }

    override fun createBannerAd(
        activity: Context,
        position: String?,
        unitId: String,
        listener: AdEventListener
    ): Ad {
        return ads.max.MaxBannerAd(unitId, activity, position, listener)
    }

    override fun createNativeAd(
        activity: Context,
        position: String?,
        unitId: String,
        listener: AdListener
    ): Ad {
        return ads.max.MaxNativeAdAdapter(
            position.orEmpty(),
            unitId,
            activity,
            listener as AdEventListener
        )
    }
    override fun createRewardedAd(
        activity: Context,
        position: String?,
        unitId: String,
        listener: AdListener
    ): Ad {
        return ads.max.MaxRewardedAdAdapter(
            position.orEmpty(),unitId, activity, listener as AdEventListener
        )
    }

}
