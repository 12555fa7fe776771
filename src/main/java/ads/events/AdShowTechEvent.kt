/*
 * Trace event for an ad show, carrying placement, ad unit, type and a retry flag.
 */
package ads.events

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * Only placement may be null.
 */
data class AdShowTechEvent(
    @SerializedName("placement")
    val placement: String?,
    @SerializedName("adUnitId")
    val adUnitId: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("retry")
    val retry: Boolean
) : TraceEvent("task_ad_max_show")
