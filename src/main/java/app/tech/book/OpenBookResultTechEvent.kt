package app.tech.book

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * Tech event with the result of opening a book.
 */
data class OpenBookResultTechEvent(
    @SerializedName("source") val source: String?,
    @SerializedName("deep_link_source") val deepLinkSource: String?,
    @SerializedName("book_id") val bid: String?,
    @SerializedName("deep_link") val deepLink: String?,
    @SerializedName("result") val result: String,
    @SerializedName("reason") val reason: String? = ""
) : TraceEvent("task_rd_tech_open_book_result")
