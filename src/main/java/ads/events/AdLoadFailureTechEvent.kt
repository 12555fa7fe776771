/*
 * Ad load failure event named task_ad_max_load_failure; it has no placement field, and the error
 * code is kept as a string.
 */
package ads.events

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

data class AdLoadFailureTechEvent(
  @SerializedName("adUnitId") val adUnitId: String,
  @SerializedName("type") val type: String,
  @SerializedName("error_code") val errorCode: String
) : TraceEvent("task_ad_max_load_failure")
