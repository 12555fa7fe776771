/*
 * Trace event for the start of an ad load, with the retry attempt count, ad unit and type.
 */
package ads.events

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

data class AdStartLoadTechEvent(
    @SerializedName("retryAttempt")
    val retryAttempt: Int,
    @SerializedName("adUnitId")
    val adUnitId: String,
    @SerializedName("type")
    val type: String
) : TraceEvent("task_ad_max_start_load")
