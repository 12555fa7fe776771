/*
 * Sealed base for bookshelf list rows, so each subclass keeps its own exposure flag and answers
 * track events.
 */
package app.bookshelf.inner

import com.torbedor.base.UiTrack
import org.json.JSONObject
import reader.chapter.Trackable

sealed class ShelfItemUI : UiTrack.Exposable {

    // 是否已曝光
    abstract override var isExposed: Boolean

    abstract override fun onTrackEvent(trackable: Trackable, event: String, args: JSONObject?): Boolean

    /**
     * Adds no behaviour and only calls the inherited default.
     */
    override fun forceExpose() {
        super.forceExpose()
    }
}
