/*
 * Tracking handler that ignores its trackable, event name and payload and always returns false.
 */
package app.dialog2

import callback.TriFunction
import org.json.JSONObject
import reader.chapter.Trackable

internal object AlwaysFalseHandler : TriFunction<Trackable, String, JSONObject?, Boolean> {
    override fun invoke(trackable: Trackable, eventName: String, payload: JSONObject?): Boolean {
        return false
    }
}
