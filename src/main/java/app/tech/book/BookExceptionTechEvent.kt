package app.tech.book

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * 书籍异常打点，打点名：task_rd_tech_report_draw_error
 */
data class BookExceptionTechEvent(
    @SerializedName("arg")
    val message: String?,
) : TraceEvent("task_rd_tech_report_draw_error")
