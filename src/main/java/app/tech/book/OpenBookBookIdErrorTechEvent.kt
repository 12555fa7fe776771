package app.tech.book

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 *
 * 打开书籍的书籍ID异常,打点名：task_rd_tech_open_book_id_error
 *
 */
data class OpenBookBookIdErrorTechEvent(
    @SerializedName("arg")
    val message: String?,
) : TraceEvent("task_rd_tech_open_book_id_error")
