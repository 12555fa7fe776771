/*
 * Supplies a singleton whose only method ignores its three arguments and returns a constant.
 */
package com.torbedor.readnovel.account.impl.dialog

import callback.TriFunction
import org.json.JSONObject
import reader.chapter.Trackable

/**
 * Track filter that never accepts any event.
 */
internal object FalseTrackFilter : TriFunction<Trackable, String, JSONObject?, Boolean> {
    override fun invoke(trackable: Trackable, event: String, jsonObject: JSONObject?): Boolean = false
}
