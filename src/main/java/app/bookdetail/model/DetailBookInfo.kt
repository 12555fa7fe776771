/*
 * Wraps a detail page's book and contents as a trackable list item. It keeps an in-memory exposure
 * flag and adds fixed tracking keys to the item's events.
 */
package app.bookdetail.model

import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.ui.detail.Contents
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.putIfAbsent

data class DetailBookInfo(
    var book: BookInfo? = null,
    var contents: Contents? = null
) : TrackableItem() {

    /**
     * A JVM-transient field, so serializers that honour transient fields skip the exposure flag.
     */
    @Transient
    private var exposed = false
    override var isExposed: Boolean
        get() = exposed
        set(exposed) {
            this.exposed = exposed
        }

    override fun onTrackEvent(trackable: Trackable, event: String, `object`: JSONObject?): Boolean {
        // putIfAbsent keeps any position or block_name the caller already set, and a null object
        // is skipped.
        `object`?.apply {
            putIfAbsent("position", "block")
            putIfAbsent("block_name", "bookdetail")
        }
        return false
    }
}
