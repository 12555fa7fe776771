/*
 * Binds itself to the view's tag at construction and decides events with a required action that
 * subclasses may override.
 */
package reader.chapter

import android.view.View
import callback.TriFunction
import org.json.JSONObject

open class ViewTrackBase(
    override val trackView: View,
    open val action: TriFunction<Trackable, String, JSONObject?, Boolean>
) : ViewTrack {

    /**
     * Takes priority over the inherited parent when walking the chain.
     */
    var appointParentNode: TrackNode? = null

    init {
        with(trackView) {
            setViewTrack(this@ViewTrackBase)
        }
    }

    override val parentNode: TrackNode?
        get() = appointParentNode ?: super.parentNode

    override fun onTrackEvent(trackable: Trackable, event: String, jsonObject: JSONObject?): Boolean {
        return action.invoke(trackable, event, jsonObject)
    }

}
