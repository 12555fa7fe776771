package app.tech.book

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * Tech event sent when reporting the time spent on a book goes wrong.
 */
data class ReportBookTimeErrorTechEvent(
    @SerializedName("book_id") val bid: String?,
    @SerializedName("report_times") val reportTimes: Int,
    @SerializedName("stay_time") val stayTime: Int,
    @SerializedName("from_pause") val fromPause: Boolean
) : TraceEvent("task_rd_tech_report_time_error")
