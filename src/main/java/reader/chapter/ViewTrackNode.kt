/*
 * Stores itself on the view's tag at construction, so events sent through the view reach this node
 * and its optional action.
 */
package reader.chapter

import android.view.View
import callback.TriFunction
import org.json.JSONObject

open class ViewTrackNode(
    override val trackView: View,
    var action: TriFunction<Trackable, String, JSONObject?, Boolean>? = null
) : ViewTrack {

    /**
     * When set, replaces the inherited parent used for bubbling and page lookups.
     */
    var appointParentNode: TrackNode? = null

    init {
        with(trackView) {
            setViewTrack(this@ViewTrackNode)
        }
    }

    override val parentNode: TrackNode?
        get() = appointParentNode ?: super.parentNode

    override fun onTrackEvent(trackable: Trackable, event: String, jsonObject: JSONObject?): Boolean {
        // A null action leaves the event unhandled, so bubbling moves on to the parent.
        return action?.invoke(trackable, event, jsonObject) ?: false
    }

}
