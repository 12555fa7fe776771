/*
 * Ad hide analytics event; TraceEvent receives task_ad_max_hide, and the fields map to the
 * annotated keys.
 */
package ads.events

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

data class AdHideTechEvent(
  @SerializedName("placement") val placement: String?,
  @SerializedName("adUnitId") val adUnitId: String,
  @SerializedName("type") val type: String,
) : TraceEvent("task_ad_max_hide")
