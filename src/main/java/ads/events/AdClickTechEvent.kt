/*
 * Ad click analytics event named task_ad_max_click, with fields carrying Gson key names and a
 * nullable placement.
 */
package ads.events

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

data class AdClickTechEvent(
  @SerializedName("placement") val placement: String?,
  @SerializedName("adUnitId") val adUnitId: String,
  @SerializedName("type") val type: String,
) : TraceEvent("task_ad_max_click")
