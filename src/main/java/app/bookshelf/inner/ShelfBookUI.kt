/*
 * Bookshelf row for a shelf item that carries edit-mode and checked state, its list position, and
 * a mutable exposure flag.
 */
package app.bookshelf.inner

import org.json.JSONObject
import reader.chapter.Trackable
import ui.ShelfBookEntry

data class ShelfBookUI(
    val shelfItem: ShelfBookEntry,
    val editMode: Boolean = false,
    val checked: Boolean = false,
    val index: Int
) : ShelfItemUI() {
    /**
     * Declared in the body, so equals and hashCode ignore it and copy resets it.
     */
    override var isExposed = false

    override fun onTrackEvent(trackable: Trackable, event: String, args: JSONObject?): Boolean {
        return false
    }
}
