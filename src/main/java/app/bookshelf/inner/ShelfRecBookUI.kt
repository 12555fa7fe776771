/*
 * Bookshelf row for a recommended book at a list position, with a mutable exposure flag and no
 * track-event handling.
 */
package app.bookshelf.inner

import com.torbedor.readnovel.book.store.api.RecommendBook
import org.json.JSONObject
import reader.chapter.Trackable

data class ShelfRecBookUI(
    val book: RecommendBook,
    val index: Int
) : ShelfItemUI() {
    /**
     * Kept out of the constructor, so copies start unexposed.
     */
    override var isExposed = false

    override fun onTrackEvent(trackable: Trackable, event: String, args: JSONObject?): Boolean {
        return false
    }
}
