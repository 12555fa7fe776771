/*
 * Shelf item UI that is never exposed and returns false for every track event.
 */
package app.bookshelf.inner

import org.json.JSONObject
import reader.chapter.Trackable

object DisabledTracker : ShelfItemUI() {

    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: Trackable, event: String, obj: JSONObject?): Boolean = false
}
