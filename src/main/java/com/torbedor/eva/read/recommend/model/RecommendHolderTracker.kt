/*
 * Carries the ids and chapter status of a recommended book for exposure tracking, adding them to
 * each event's params.
 */
package com.torbedor.eva.read.recommend.model

import com.torbedor.base.UiTrack as ExposeTracker
import reader.chapter.Trackable
import reader.chapter.putIfAbsent
import java.io.Serializable
import kotlin.jvm.Transient
import org.json.JSONObject

data class RecommendHolderTracker(
    val bookId: String,
    val recommend_book_id: String,
    val chapter_status: String,
) : ExposeTracker.Exposable, Serializable {

    /**
     * Transient keeps the exposed flag out of serialization, so a deserialized copy starts as not
     * exposed.
     */
    @Transient
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        // putIfAbsent keeps values the caller already set. A null params adds nothing.
        params?.apply {
            putIfAbsent("position", "splicing_recommend_book")
            putIfAbsent("page_type", "page_type")
            putIfAbsent("page", "阅读器")
            putIfAbsent("book_id", bookId)
            putIfAbsent("recommend_book_id", recommend_book_id)
            putIfAbsent("chapter_status", chapter_status)
        }
        // Returns false after only filling in params.
        return false
    }

}
