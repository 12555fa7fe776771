package app.tech.book

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * 进入书籍打点名：task_rd_tech_enter_book
 */
data class EnterBookTechEvent(
    @SerializedName("source")
    val source: String?,
    @SerializedName("deep_link_source")
    val deepLinkSource: String?,
    @SerializedName("book_id")
    val bid: String?,
    @SerializedName("deep_link")
    val deepLink: String?,
) : TraceEvent("task_rd_tech_enter_book")
