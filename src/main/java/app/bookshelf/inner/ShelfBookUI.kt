/*
 * Bookshelf row for a shelf item that carries edit-mode and checked state, its list position, and
 * a mutable exposure flag.
 */
package app.bookshelf.inner

import org.json.JSONObject
import reader.chapter.Trackable
import shelf.ShelfItem

data class ShelfBookUI(
    val shelfItem: ShelfItem,
    val editMode: Boolean = false,
    val isChecked: Boolean = false,
    val index: Int
) : ShelfItemUI() {
    /**
     * Declared in the body, so equals and hashCode ignore it and copy resets it.
     */
    private var exposed = false
    override fun setExposed(enable: Boolean) {
        exposed = enable
    }

    override fun isExposed(): Boolean {
        return exposed
    }

    override fun onTrackEvent(trackable: Trackable, event: String, args: JSONObject?): Boolean {
        return false
    }
}
