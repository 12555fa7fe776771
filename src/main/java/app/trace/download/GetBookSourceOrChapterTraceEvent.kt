package app.trace.download

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * 获取章节或整本书技术埋点
 */
data class GetBookSourceOrChapterTraceEvent(
        @SerializedName("book_id") val bid: String?,
        @SerializedName("cid") val chapterId: String?,
        @SerializedName("source") val source: String?) : TraceEvent("task_rd_tech_get_book_resource")
