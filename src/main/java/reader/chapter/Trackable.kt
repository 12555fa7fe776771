/*
 * Anything that takes part in tracking: a node gets each event passed up to it and may add its
 * fields; returning true stops the event there.
 */
package reader.chapter

import org.json.JSONObject

interface Trackable {
    fun onTrackEvent(trackable: Trackable, event: String, jsonObject: JSONObject?): Boolean
}
