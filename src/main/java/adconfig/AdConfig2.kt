/*
 * Gson-mapped ad settings: whether ads show, a step count that defaults to 3, and a required ad
 * type.
 */
package adconfig

import com.google.gson.annotations.SerializedName

data class AdConfig2(
    @SerializedName("show_ad")
    val showAd: Boolean = false,
    @SerializedName("show_steps")
    val showSteps:Int = 3,

    @SerializedName("ad_type")
    val adType: String

) {
    override fun toString(): String {
        return "ReadeAdConfig(showAd=$showAd, showSteps=$showSteps, adType=$adType)"
    }
}
