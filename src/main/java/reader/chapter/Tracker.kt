/*
 * Holds one process-wide tracker that receives every event sent from trackables, with the
 * companion forwarding calls to it.
 */
package reader.chapter

import org.json.JSONObject

interface Tracker {

    fun trackEvent(trackable: Trackable, event: String, jsonObject: JSONObject?, withChildren: Boolean)

    companion object TrackerRegistry {

        private var tracker: Tracker? = null

        // Only the first registered tracker is kept.
        fun registerTracker(tracker: Tracker) {
            if (this.tracker != null) return
            this.tracker = tracker
        }

        // Events sent before any tracker is registered are dropped without effect.
        fun trackEvent(trackable: Trackable, event: String, jsonObject: JSONObject?, withChildren: Boolean) {
            tracker?.trackEvent(trackable, event, jsonObject, withChildren)
        }

    }
}
