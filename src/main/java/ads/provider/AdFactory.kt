/*
 * Defines how ad objects are built: an Application-level initialize hook, a feature check, one
 * creator per ad format, and createInstanceAd as a generic entry that picks the format from an
 * AdFeature.
 */
package ads.provider

import android.app.Application
import android.content.Context
import com.torbedor.readnovel.ads.platform.AdFeature
import ad.Ad
import ads.api.AdListener
import ads.api.AdEventListener

interface AdFactory {

    fun initialize(application: Application)

    /**
     * By default only REWARDED, BANNER and NATIVE return true, and any other AdFeature returns
     * false.
     */
    fun supportsFeature(feature: AdFeature): Boolean {
        return when (feature) {

            AdFeature.REWARDED,
            AdFeature.BANNER,
            AdFeature.NATIVE -> true

            else -> false
        }
    }

    /**
     * Returns null when the feature has no matching creator.
     */
    fun createInstanceAd(
        feature: AdFeature,
        activity: Context,
        position: String? = null,
        unitId: String,
        listener: AdListener
    ): Ad?

    fun createBannerAd(
        activity: Context,
        position: String? = null,
        unitId: String,
        listener: AdEventListener
    ): Ad

    fun createNativeAd(
        activity: Context,
        position: String? = null,
        unitId: String,
        listener: AdListener
    ): Ad


    fun createRewardedAd(
        activity: Context,
        position: String? = "",
        unitId: String,
        listener: AdListener
    ): Ad
}
