package app.trace.download

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * 获取章节或整本书结果
 */
data class GetBookSourceOrChapterResultTraceEvent(
        @SerializedName("book_id") val bid: String?,
        @SerializedName("cid") val chapterId: String?,
        @SerializedName("source") val source: String?,
        @SerializedName("reason") val reason: String?,
        @SerializedName("url") val url: String?
) : TraceEvent("task_rd_tech_get_book_resource_result")
