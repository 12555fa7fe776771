/*
 * Holds the "other books by this author" block of a book detail response, filled by Gson from the
 * annotated JSON keys and passed between components as a Parcelable. forceExpose passes forced
 * exposure to each recommended book and to seeAllData. onTrackEvent adds block position and name
 * to the event arguments. The parcel layout is count, seeAll as an int, authorId, then a presence
 * flag and, if the flag is set, the size and each book. The Parcel constructor must read these
 * fields in exactly the same order.
 */
package com.torbedor.eva.readUI.ui.detail

import android.os.Parcel
import android.os.Parcelable
import app.bookdetail.model.DetailBookSeeAll
import app.bookdetail.model.TrackableItem
import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.putIfAbsent

data class AuthorRec(
    @SerializedName("count") val count: Int,
    @SerializedName("see_all") val seeAll: Boolean,
    @SerializedName("author_id") val authorId: String,
    @SerializedName("books") val recBooks: List<DetailRecBookInfo>?
) : TrackableItem(), Parcelable {

    /**
     * Both transient fields are skipped by Gson and are not written to the parcel. After
     * unparceling, they come back as null and false.
     */
    @Transient
    var seeAllData: DetailBookSeeAll? = null

    @Transient
    override var isExposed: Boolean = false

    override fun forceExpose() {
        recBooks?.forEach { it.forceExpose() }
        seeAllData?.forceExpose()
    }

    override fun onTrackEvent(trackable: Trackable, event: String, args: JSONObject?): Boolean {
        args?.let {
            // putIfAbsent keeps any position or block_name the caller has already set and only
            // fills in missing ones.
            it.putIfAbsent("position", "block")
            it.putIfAbsent("block_name", "other-books")
        }
        return false
    }

    /**
     * authorId is read with !!, so a parcel holding a null string throws here instead of producing
     * an object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        if (parcel.readInt() == 0)
            null
        else
            mutableListOf<DetailRecBookInfo>().apply {
                // The list size comes right after the presence flag. Each book then reads itself
                // from the same parcel position.
                repeat(parcel.readInt()) { add(DetailRecBookInfo.createFromParcel(parcel)) }
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeInt(if (seeAll) 1 else 0)
        parcel.writeString(authorId)
        if (recBooks == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(recBooks.size)
            recBooks.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthorRec> {
        override fun createFromParcel(parcel: Parcel): AuthorRec {
            return AuthorRec(parcel)
        }

        override fun newArray(size: Int): Array<AuthorRec?> {
            return arrayOfNulls(size)
        }
    }
}
