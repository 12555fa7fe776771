/*
 * Successful ad load event named task_ad_max_loaded, recording only the ad unit and type.
 */
package ads.events

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

data class AdLoadedTechEvent(
  @SerializedName("adUnitId") val adUnitId: String,
  @SerializedName("type") val type: String
) : TraceEvent("task_ad_max_loaded")
