/*
 * Trace event for a completed ad show; SerializedName pins each JSON key, so renaming a property
 * doesn't change the output.
 */
package ads.events

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * Only uuid is mutable, so it can be set after construction.
 */
data class AdShowSuccessTechEvent(
    @SerializedName("placement")
    val placement: String?,
    @SerializedName("adUnitId")
    val adUnitId: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("adId")
    val adId: String,
    @SerializedName("isChapter")
    val isChapter: Boolean,
    @SerializedName("uuid")
    var uuid: String = ""
) : TraceEvent("task_ad_max_show_success")
