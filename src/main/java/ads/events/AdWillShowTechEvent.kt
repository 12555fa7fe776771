/*
 * Trace event carrying a nullable placement, ad unit and type under its own fixed event name.
 */
package ads.events

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

data class AdWillShowTechEvent(
    @SerializedName("placement")
    val placement: String?,
    @SerializedName("adUnitId")
    val adUnitId: String,
    @SerializedName("type")
    val type: String
) : TraceEvent("task_ad_max_will_show")
