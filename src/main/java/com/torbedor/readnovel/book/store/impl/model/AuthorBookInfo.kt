/*
 * Holds one book entry as Gson reads it from JSON, with `@SerializedName` mapping server keys onto
 * shorter property names. The class can be passed between Android components as a `Parcelable`,
 * and it supplies free, VIP and short-story flags to `BookFlags`, from which `labelState` is
 * built. When a tracking event fires, it adds the book's identity and list position to the event
 * parameters. `CREATOR` must read fields in exactly the order `writeToParcel` writes them.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import book.info.BookFlags
import com.google.gson.annotations.SerializedName
import com.torbedor.base.UiTrack
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.toLabelState
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.putIfAbsent

data class AuthorBookInfo(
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
) :
    Parcelable, UiTrack.Exposable, BookFlags {

    @Transient
    override var isExposed: Boolean = false

    /**
     * The list position, starting at 1, which is reported as `book_number`; it is not parcelled,
     * so a recreated copy falls back to 1.
     */
    @Transient
    var index = 1

    /**
     * Only keys the caller has not already set are filled, so caller values win; a null `params`
     * adds nothing.
     */
    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        params?.apply {
            apply {
                putIfAbsent("position", "book")
                putIfAbsent("book_number", "$index")
                putIfAbsent("book_id", "$id")
                putIfAbsent("book_name", name)
            }
        }
        return false
    }

    /**
     * The cast selects the `toLabelState` extension declared for `BookFlags`, which reads
     * `isFreeBook`, `isVipBook` and `shortStory`.
     */
    val labelState: BookLabelView.LabelState
        get() = (this as BookFlags).toLabelState()

    /**
     * Trims the text, then turns each run of CR/LF into one space, so "  a\r\n\nb " becomes "a b";
     * a null `desc` gives "".
     */
    val descFormat: String
        get() {
            return desc?.run {
                trim().replace(Regex("[\\r\\n]+"), " ")
            } ?: ""
        }

    /**
     * Only the value 1 counts; 0 or any other number reads as false.
     */
    override fun isFreeBook(): Boolean = isFree == 1
    override fun isVipBook(): Boolean = isVip == 1

    /**
     * `TextUtils.equals` accepts null, so a missing `contentType` yields false.
     */
    override fun shortStory(): Boolean {
        return TextUtils.equals(contentType, "short")
    }

    override fun describeContents() = 0

    /**
     * `with` returns its last expression, hence the trailing `Unit` to match the `writeToParcel`
     * signature.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(id)
        writeString(name)
        writeString(cover)
        writeString(desc)
        writeString(author)
        writeDouble(score)
        writeString(popularCount)
        writeStringList(tags)
        writeString(chapDownUrl)
        writeString(resDownUrl)
        writeString(contentType)
        writeInt(isFree)
        writeInt(isVip)
        Unit
    }

    companion object CREATOR : Parcelable.Creator<AuthorBookInfo> {
        /**
         * Reads values positionally into the constructor, so a field added to or reordered in
         * `writeToParcel` must change here too.
         */
        override fun createFromParcel(parcel: Parcel): AuthorBookInfo {
            return parcel.run {
                AuthorBookInfo(
                    readInt(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readDouble(),
                    readString(),
                    createStringArrayList(),
                    readString(),
                    readString(),
                    readString(),
                    readInt(),
                    readInt()
                )
            }
        }

        override fun newArray(size: Int): Array<AuthorBookInfo?> {
            return arrayOfNulls(size)
        }
    }

}
