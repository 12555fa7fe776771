/*
 * Models one recommended book from a detail-page response, mapped by Gson from snake_case keys. It
 * also plays three roles: it reports exposure and tracking events through UiTrack.Exposable,
 * provides label and free or VIP flags through BookFlags, and is Parcelable. The Int fields isFree
 * and isVip count as true only when they equal 1. Parceling writes and reads the constructor
 * fields in one fixed order. The index and exposure fields are outside that order, so an
 * unparceled copy returns to their defaults.
 */
package com.torbedor.eva.readUI.ui.detail

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.torbedor.base.UiTrack
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.toLabelState
import book.info.BookFlags
import reader.chapter.Trackable
import reader.chapter.putIfAbsent
import org.json.JSONObject

data class DetailRecBookInfo(
        @SerializedName("book_id")
        val id: Int = 0,

        @SerializedName("book_name")
        val name: String? = "",

        @SerializedName("pic")
        val cover: String? = "",

        @SerializedName("book_description")
        val desc: String? = "",

        @SerializedName("author")
        val author: String? = "",

        @SerializedName("score")
        val score: Double,

        @SerializedName("popular_count")
        val popularCount: String? = "",

        @SerializedName("tag")
        val tags: List<String>? = emptyList(),

        @SerializedName("first_chapter_url")
        val chapDownUrl: String? = "",

        @SerializedName("phone_preloading_file")
        val resDownUrl: String? = "",

        @SerializedName("content_type")
        val contentType: String? = null,
        @SerializedName("is_free")
        val isFree: Int = 0,
        @SerializedName("is_vip")
        val isVip: Int = 0
) : UiTrack.Exposable, Parcelable, BookFlags {

    /**
     * Marked transient, so Gson skips it. It is reported as book_number in tracking and stays 1
     * unless it is set elsewhere.
     */
    @Transient
    var index: Int = 1

    val labelState: BookLabelView.LabelState
        get() = toLabelState()

    /**
     * Trims desc and turns each run of CR or LF characters into one space. For example, "Line
     * one\r\n\nLine two" becomes "Line one Line two". A null desc gives an empty string.
     */
    val descFormat: String
        get() = desc?.trim()?.replace(Regex("[\\r\\n]+"), " ")
                ?: ""

    /**
     * Transient like index, so a Gson-built or unparceled object always starts as not exposed.
     */
    @Transient
    override var isExposed: Boolean = false

    /**
     * True only when contentType is exactly "short". A null contentType compares as not equal.
     */
    override fun shortStory(): Boolean =
            TextUtils.equals(contentType, "short")

    /**
     * putIfAbsent leaves keys the caller already set untouched, so these four values act only as
     * defaults. When params is null, nothing is added.
     */
    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        params?.run {
            putIfAbsent("position", "book")
            putIfAbsent("book_number", "$index")
            putIfAbsent("book_id", "$id")
            putIfAbsent("book_name", name)
        }
        return false
    }

    override fun isFreeBook(): Boolean = isFree == 1

    override fun isVipBook(): Boolean = isVip == 1

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(name)
            writeString(cover)
            writeString(desc)
            writeString(author)
            writeDouble(score)
            writeString(popularCount)
            // A null tags list is written as a null marker, and createStringArrayList returns null
            // for it, so null survives the round trip.
            writeStringList(tags)
            writeString(chapDownUrl)
            writeString(resDownUrl)
            writeString(contentType)
            writeInt(isFree)
            writeInt(isVip)
        }
    }

    companion object CREATOR : Parcelable.Creator<DetailRecBookInfo> {
        /**
         * Arguments follow the exact order used by writeToParcel. Moving a field on either side
         * would shift every later read and corrupt the object.
         */
        override fun createFromParcel(parcel: Parcel): DetailRecBookInfo {
            return DetailRecBookInfo(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DetailRecBookInfo?> {
            return arrayOfNulls(size)
        }
    }
}
