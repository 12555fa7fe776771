/*
 * Models a see-all label as an exposable tracking item. It keeps an in-memory exposure flag and
 * adds a default position to its tracking events.
 */
package app.bookdetail.model

import com.torbedor.base.UiTrack
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.putIfAbsent

data class DetailBookSeeAll(
    val seeAll: String? = null
) : UiTrack.Exposable {

    @Transient
    private var exposed = false
    override var isExposed: Boolean
        get() = exposed
        set(exposed) {
            this.exposed = exposed
        }

    override fun onTrackEvent(trackable: Trackable, event: String, `object`: JSONObject?): Boolean {
        // A null event object is skipped, and a position that is already present is never
        // overwritten.
        `object`?.apply {
            putIfAbsent("position", "other_work_more")
        }
        return false
    }
}
