/*
 * A trace event named "task_rd_tech_af_attribution_result" whose result field is serialized by
 * Gson under the key "result".
 */
package analytics2

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

data class AFAttributionResultEvent(
    @SerializedName("result")
    val result: String?,
) : TraceEvent("task_rd_tech_af_attribution_result") {
    override fun toString(): String = "AFAttributionResult(result=$result)"
}
