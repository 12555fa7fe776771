/*
 * Holds one banner block as parsed by Gson: its id, type, name, style and list of items. It joins
 * exposure tracking by passing a forced exposure on to each item, and it never handles track
 * events itself.
 */
package app.banner2

import com.google.gson.annotations.SerializedName
import com.torbedor.base.UiTrack
import com.torbedor.base.banner.BannerItem
import org.json.JSONObject
import reader.chapter.Trackable

data class BannerInfo(
    @SerializedName("id") var id: String = "",
    @SerializedName("type") var type: Int = 0,
    @SerializedName("name") var name: String = "",
    @SerializedName("style") var style: String = "",
    @Transient var isDelete: Boolean = false,
    @SerializedName("items") var bannerItems: MutableList<BannerItem>? = mutableListOf(),
) : UiTrack.Exposable {
    override var isExposed: Boolean = false
    /**
     * Returning false leaves the event unhandled at the block level.
     */
    override fun onTrackEvent(
        trackable: Trackable,
        event: String,
        eventParams: JSONObject?
    ) = false

    /**
     * A null item list means no item gets exposed.
     */
    override fun forceExpose() {
        bannerItems?.forEach { it.forceExpose() }
    }

    override fun toString(): String {
        return "BannerInfo(id=$id, type=$type, name=$name, style=$style, isDelete=$isDelete, bannerItems=$bannerItems)"
    }
}
