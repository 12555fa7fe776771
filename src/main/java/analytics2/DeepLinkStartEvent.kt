/*
 * A trace event named "task_rd_tech_deeplink_start" carrying a required position and a nullable
 * link.
 */
package analytics2

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

data class DeepLinkStartEvent(
    @SerializedName("position")
    val position: String,

    @SerializedName("link")
    val link: String?,
) : TraceEvent("task_rd_tech_deeplink_start")
