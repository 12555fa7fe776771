/*
 * Holds one banner entry parsed through the SerializedName keys and takes part in UiTrack exposure
 * tracking: the exposed flag records whether the banner has been reported as shown, and each
 * tracking event is tagged with its position, id and title.
 */
package com.torbedor.base.banner

import com.google.gson.annotations.SerializedName
import com.torbedor.base.UiTrack
import reader.chapter.Trackable
import reader.chapter.putIfAbsent
import java.io.Serializable
import org.json.JSONObject

data class BannerItem(@SerializedName("id")
                      var id: String = "",//标识
                      @SerializedName("title")
                      var title: String = "",//标题
                      @SerializedName("route_path")
                      var routePath: String = "",
                      @SerializedName("image")
                      var image: String = "",
) : UiTrack.Exposable, Serializable {
    /**
     * Starts false for every instance; as a body property it is left out of data-class equals and
     * copy.
     */
    private var exposed = false

    override var isExposed: Boolean
        get() = exposed
        set(value) {
            this.exposed = value
        }

    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        // A null params object gets no tags, and the method returns false in every case.
        params?.apply {
            putIfAbsent("position", "banner")
            putIfAbsent("banner_id",id)
            putIfAbsent("banner_name",title)
        }
        return false
    }
}
