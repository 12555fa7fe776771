/*
 * Track node of a list item's view: it binds an Exposable data item to the view, passes the
 * events sent from the view to that item, and reports the item's exposure once.
 */
package com.torbedor.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.ViewTrack
import reader.chapter.doTrackEvent
import reader.chapter.getViewTrack
import reader.chapter.setViewTrack

class UiTrack(override val trackView: View) : ViewTrack {

    var trackable: Exposable? = null

    init {
        trackView.setViewTrack(this)
    }

    override fun onTrackEvent(trackable: Trackable, event: String, jsonObject: JSONObject?): Boolean =
        this.trackable?.onTrackEvent(trackable, event, jsonObject) ?: false

    @JvmOverloads
    fun onExpose(event: String, jsonObject: JSONObject? = JSONObject()) {
        trackable?.isExposed = true
        doTrackEvent(event, jsonObject)
    }

    interface Exposable : Trackable {
        var isExposed: Boolean

        // Lets the item be reported again at its next exposure.
        fun forceExpose() {
            isExposed = false
        }
    }

    companion object UiTrackLookup {
        val lookup: UiTrackLookup get() = this

        @JvmStatic
        fun getUiTrack(view: View?): UiTrack? = view?.getViewTrack() as? UiTrack

        @JvmStatic
        fun getUiTrackable(view: View?): Exposable? = getUiTrack(view)?.trackable

        @JvmStatic
        fun setUiTrackable(view: View, trackable: Exposable?) {
            (getUiTrack(view) ?: UiTrack(view)).trackable = trackable
        }

        @JvmStatic
        fun setUiTrackable(holder: RecyclerView.ViewHolder, trackable: Exposable?) =
            setUiTrackable(holder.itemView, trackable)

        @JvmName("bindUiTrackable")
        fun RecyclerView.ViewHolder.setUiTrackable(trackable: Exposable?) = setUiTrackable(itemView, trackable)
    }
}
