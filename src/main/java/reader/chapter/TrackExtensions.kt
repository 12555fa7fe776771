/*
 * Finds the node stored on a view's tag, walks the parentNode chain to a page or the root, bubbles
 * events upward and hands them to the registered tracker.
 */
package reader.chapter

import android.view.View
import android.view.ViewParent
import org.json.JSONObject

fun View.bindViewTrack(viewTrack: ViewTrack) {
    setViewTrack(viewTrack)
}

// Passes the event up the parent chain until a node handles it.
fun Trackable.defaultBubbleStrategy(event: String, jsonObject: JSONObject?) {
    var trackNode: Trackable? = this
    // Every node receives the original trackable, not itself. The loop ends when a node returns
    // true or the chain runs out, and a trackable that is not a TrackNode asks only itself.
    while (trackNode != null && !trackNode.onTrackEvent(this, event, jsonObject)) {
        trackNode = if (trackNode is TrackNode) trackNode.parentNode else null
    }
}

@JvmOverloads
fun View.doTrackEvent(event: String, jsonObject: JSONObject?, withChildren: Boolean = false) {
    // Does nothing when no node was bound to this view.
    getViewTrack()?.doTrackEvent(event, jsonObject, withChildren)
}

fun TrackNode.getFirstPageTrack(): PageTrack? {
    var trackNode: TrackNode? = this
    while (trackNode != null) {
        if (trackNode is PageTrack) return trackNode
        trackNode = trackNode.parentNode
    }
    return null
}

fun TrackNode.getRootTrackNode(): TrackNode {
    var trackNode: TrackNode = this
    while (true) {
        // A node with no parent returns itself.
        trackNode = trackNode.parentNode ?: return trackNode
    }
}

fun View.getViewTrack(): ViewTrack? {
    return getTag(ViewTrack.TAG) as? ViewTrack
}

fun View.setViewTrack(viewTrack: ViewTrack?) {
    setTag(ViewTrack.TAG, viewTrack)
}

@JvmOverloads
fun Trackable.doTrackEvent(event: String, jsonObject: JSONObject?, withChildren: Boolean = false) {
    Tracker.trackEvent(this, event, jsonObject, withChildren)
}

fun ViewParent.getViewTrack(): ViewTrack? {
    return (this as? View)?.getViewTrack()
}

fun JSONObject.putIfAbsent(key: String, v: Any?) {
    // An existing key is kept unchanged, and exceptions thrown by put are ignored.
    if (has(key)) return
    try {
        put(key, v)
    } catch (e: Throwable) {

    }
}

// The same calls in their plain-function form, as many callers write them.
@JvmName("doTrackEventOf")
fun doTrackEvent(trackable: Trackable, event: String, jsonObject: JSONObject?) = trackable.doTrackEvent(event, jsonObject)

@JvmName("doTrackEventOfView")
fun doTrackEvent(view: View, event: String, jsonObject: JSONObject?) = view.doTrackEvent(event, jsonObject)

@JvmName("putIfAbsentTo")
fun putIfAbsent(jsonObject: JSONObject, key: String, v: Any?) = jsonObject.putIfAbsent(key, v)
