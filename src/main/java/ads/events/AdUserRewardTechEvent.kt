/*
 * Trace event for a user reward from an ad; its fields match the show-success event but use a
 * different event name.
 */
package ads.events

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * Only uuid is mutable, so it can be set after construction.
 */
data class AdUserRewardTechEvent(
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
) : TraceEvent("task_ad_max_reward_user")
