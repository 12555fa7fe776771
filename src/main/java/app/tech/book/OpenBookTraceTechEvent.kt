package app.tech.book

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * Tech event with a trace message while opening a book.
 */
data class OpenBookTraceTechEvent(
    @SerializedName("source") val source: String?,
    @SerializedName("deep_link_source") val deepLinkSource: String?,
    @SerializedName("book_id") val bid: String?,
    @SerializedName("deep_link") val deepLink: String?,
    @SerializedName("message") val message: String?
) : TraceEvent("task_rd_tech_open_book_trace")
