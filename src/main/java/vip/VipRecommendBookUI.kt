/*
 * Wraps recommended books as an exposable UI item that keeps its own exposure flag and adds the
 * book ids to tracking event params.
 */
package vip

import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.api.RecommendBook
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.putIfAbsent

data class VipRecommendBookUI(var books: List<RecommendBook>, val paddingTop: Boolean) : UiTrack.Exposable {

    private var exposed = false

    override var isExposed: Boolean
        get() = exposed
        set(value) {
            exposed = value
        }

    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        // Builds ids with a trailing comma, for example books 7 and 9 give "7,9,".
        val sdata = StringBuilder()
        for (data in books) {
            sdata.append(data.bookId).append(",")
        }
        params?.putIfAbsent("book_id", sdata.toString())
        return false
    }
}
