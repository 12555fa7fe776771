/*
 * Wraps the similar-book recommendations on a book detail page as one trackable block that can be
 * parceled. Tracking events get block-level default parameters, while forceExpose is passed on to
 * every contained book. Parceling writes a presence flag, then the count, then each book through
 * its own writer, and the creator reads them back in the same order.
 */
package com.torbedor.eva.readUI.ui.detail

import app.bookdetail.model.TrackableItem
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import reader.chapter.Trackable
import reader.chapter.putIfAbsent
import org.json.JSONObject
import java.util.ArrayList

/**
 * 书籍详情页 - 相似推荐
 */
data class SimilarRec(
        @SerializedName("books")
        val recBooks: List<DetailRecBookInfo>?
) : TrackableItem(), Parcelable {

    /**
     * Always an empty string, since this val has no constructor parameter and Gson skips it. It is
     * sent as from_book_id.
     */
    @Transient
    val bookId: String = ""

    @Transient
    override var isExposed: Boolean = false

    override fun forceExpose() {
        recBooks?.forEach { it.forceExpose() }
    }

    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        params?.run {
            putIfAbsent("position", "block")
            putIfAbsent("block_name", "similar")
            putIfAbsent("from_book_id", bookId)
        }
        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes 1 and the size before the books, or only 0 when recBooks is null, so the reader can
     * tell null apart from an empty list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        recBooks?.also { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel, flags) }
        } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<SimilarRec> {
        override fun createFromParcel(parcel: Parcel): SimilarRec {
            val list = if (parcel.readInt() == 0) null
            else {
                val readInt = parcel.readInt()
                // For example, a flag of 1 followed by a count of 2 reads exactly two books, each
                // consuming its own fields in sequence.
                ArrayList<DetailRecBookInfo>(readInt).apply {
                    repeat(readInt) { add(DetailRecBookInfo.CREATOR.createFromParcel(parcel)) }
                }
            }
            return SimilarRec(list)
        }

        override fun newArray(size: Int): Array<SimilarRec?> {
            return arrayOfNulls(size)
        }
    }
}
