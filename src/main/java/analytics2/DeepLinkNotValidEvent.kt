/*
 * A trace event named "task_rd_tech_deeplink_not_valid" with Gson keys for position, link and
 * reason; only reason is non-null.
 */
package analytics2

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

data class DeepLinkNotValidEvent(
    @SerializedName("position")
    val position: String?,

    @SerializedName("link")
    val link: String?,

    @SerializedName("reason")
    val reason: String,
) : TraceEvent("task_rd_tech_deeplink_not_valid")
