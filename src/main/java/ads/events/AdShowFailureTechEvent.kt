/*
 * Ad show failure event named task_ad_max_show_failure; placement may be null, and error_code is
 * kept as a string.
 */
package ads.events

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

data class AdShowFailureTechEvent(
  @SerializedName("placement") val placement: String?,
  @SerializedName("adUnitId") val adUnitId: String,
  @SerializedName("type") val type: String,
  @SerializedName("error_code") val errorCode: String
) : TraceEvent("task_ad_max_show_failure")
