/*
 * Wraps a possibly null BookItem and its list position so the UI tracker can mark it as exposed
 * and add book fields to tracking events. The exposed flag is kept outside the data-class
 * constructor. Because of that, it does not affect equals or hashCode.
 */
package com.torbedor.readnovel.account.impl.model

import model.BookItem
import com.torbedor.base.UiTrack
import java.io.Serializable
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.putIfAbsent

data class IBookItemUI(val iBookItem: BookItem?, val position: Int) : UiTrack.Exposable,
    Serializable {

    /**
     * Transient, so a deserialized copy always starts as not exposed.
     */
    @Transient
    private var exposed: Boolean = false

    override var isExposed: Boolean
        get() = exposed
        set(exposed) {
            this.exposed = exposed
        }

    override fun onTrackEvent(
        trackable: Trackable, event: String, params: JSONObject?
    ): Boolean {
        params?.run {
            putIfAbsent(params, "position", "book")
            // When iBookItem is null, the nullable toString yields the text "null" rather than
            // skipping the key.
            putIfAbsent(params, "book_id", iBookItem?.id.toString())
            putIfAbsent(params, "book_name", iBookItem?.name)
            putIfAbsent(params, "book_number", position.toString())
        }
        // Returns false after filling params; when params is null, nothing is added.
        return false
    }

}
