/*
 * A trace event named "task_rd_tech_af_conversion_failed"; Gson writes the result property under
 * the key "launch_info".
 */
package analytics2

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

data class AFAttributionResultFailedEvent(
    @SerializedName("launch_info")
    val result: String?,
) : TraceEvent("task_rd_tech_af_conversion_failed") {
    override fun toString(): String = "AFAttributionResultFiled(result=$result)"
}
