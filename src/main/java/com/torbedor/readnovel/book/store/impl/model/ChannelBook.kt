/*
 * Holds one book entry of a store channel as read from JSON by its SerializedName keys, and turns
 * raw fields into display text, flags and tracking parameters. Instances travel between Android
 * components through Parcel. writeToParcel and ChannelBookParcelCreator must handle the fields in
 * one fixed order, with the nested stats preceded by a presence flag. The channelBooks list is
 * assigned from outside and lets tracking report this book's position among its siblings.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import appcontext.AppContextHolder
import book.info.BookFlags
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.torbedor.base.UiTrack
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.toLabelState
import org.json.JSONObject
import res.R
import reader.chapter.Trackable
import reader.chapter.putIfAbsent

/**
 * As a data class, equals and hashCode use only the constructor properties, so isExposed,
 * channelBooks and rankIndex never affect equality or the indexOf lookup in onTrackEvent.
 */
data class ChannelBook(

    @SerializedName("book_id")
    val id: Int = 0,

    @SerializedName("book_name")
    val name: String? = "",

    @SerializedName("pic_url")
    val cover: String? = "",

    @SerializedName("book_description")
    val desc: String? = "",

    @SerializedName("book_author")
    val author: String? = "",

    @SerializedName("score")
    val score: Double,

    @SerializedName("popular_count")
    val popularCount: String? = "",

    @SerializedName("keywords")
    val keywords: List<String>? = emptyList(),

    @SerializedName("first_chapter_url")
    val chapDownUrl: String? = "",

    @SerializedName("phone_preloading_file")
    val resDownUrl: String? = "",

    @SerializedName("views")
    val views: String? = "",

    @SerializedName("complete_state")
    val completeState: String? = "",

    @SerializedName("new_book_state")
    val newBookStatue: String? = "",

    @SerializedName("operation_keywords")
    val operationKeywords: List<String>? = emptyList(),

    @SerializedName("operation_recommend_keywords")
    val recommendKeywords: List<String>? = emptyList(),

    @SerializedName("category_name")
    val categoryName: String? = "",

    @SerializedName("is_vip")
    val isVip: Int = 0,

    @SerializedName("stats")
    val stats: ChannelBookStats? = null,

    @SerializedName("content_type")
    val contentType: String? = null,

    @SerializedName("is_free")
    val isFree: Int = 0,

    @SerializedName("main_desc")
    val mainDesc: String? = null
) : UiTrack.Exposable, Parcelable, BookFlags {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ChannelBook> = ChannelBookParcelCreator()

    }

    // Gson skips transient fields by default, and this flag is not written to the parcel, so a
    // deserialized or unparceled copy always starts as not exposed.
    @Transient
    override var isExposed: Boolean = false

    val bookStateDesc: String get() {
        // The new-book state is checked first, so a book with both flags "Y" shows only the new
        // label. The match is case-sensitive and a null state never matches, so "y" or null falls
        // through to the empty string.
        return when {
            "Y".equals(newBookStatue, false) -> AppContextHolder.context.getString(R.string.read_detail_status_new)
            "Y".equals(completeState, false) -> AppContextHolder.context.getString(R.string.read_detail_status_complete)
            else -> ""
        }
    }

    val labelState: BookLabelView.LabelState get() {
        return toLabelState()
    }

    /**
     * 书籍的免费状态
     */
    override fun isFreeBook(): Boolean {
        // Only the value 1 counts as free; 0, 2 or any other number returns false.
        return isFree == 1
    }

    /**
     * vip 书籍状态
     */
    override fun isVipBook(): Boolean {
        return isVip == 1
    }

    // Adds position, index, id and name to an existing params object without overwriting keys a
    // caller already set. A null params object is left untouched, and the method always returns
    // false.
    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        params?.run {
            putIfAbsent("position", "book")
            // The number is 1-based, so the third entry reports "3". indexOf matches by data-class
            // equality and returns the first equal entry; a book missing from the list yields -1 +
            // 1, which is "0".
            channelBooks?.let { putIfAbsent("book_number", (it.indexOf(this@ChannelBook) + 1).toString()) }
            putIfAbsent("book_id", id.toString())
            putIfAbsent("book_name", name)
        }
        return false
    }

    val isVipOrFreeBook: Boolean
        get() = isVipBook() || isFreeBook()


    /**
     * 节点对应的书籍
     */
    @Expose(deserialize = false, serialize = false)
    var channelBooks: List<ChannelBook>? = null

    val descFormat: String get() {
        // Trims the ends, then collapses each run of carriage returns and line feeds into one
        // space. For example, " a\r\n\nb " becomes "a b". A null description gives "".
        return desc?.trim()?.toString()?.replace("[\\r\\n]+".toRegex(), " ") ?: ""
    }

    // Defaults to 1. It is transient and not parceled, so it resets to 1 after JSON parsing or
    // unparceling.
    @Transient
    var rankIndex: Int = 1

    override fun shortStory(): Boolean {
        // TextUtils.equals tolerates null, so this is true only when contentType is exactly
        // "short".
        return TextUtils.equals(contentType, "short")
    }

    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the parcel's format. Adding, removing or reordering a field requires
    // the same change in createFromParcel, or every later read will be shifted.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(cover)
        parcel.writeString(desc)
        parcel.writeString(author)
        parcel.writeDouble(score)
        parcel.writeString(popularCount)
        parcel.writeStringList(keywords)
        parcel.writeString(chapDownUrl)
        parcel.writeString(resDownUrl)
        parcel.writeString(views)
        parcel.writeString(completeState)
        parcel.writeString(newBookStatue)
        parcel.writeStringList(operationKeywords)
        parcel.writeStringList(recommendKeywords)
        parcel.writeString(categoryName)
        parcel.writeInt(isVip)

        // Writes 1 followed by the stats fields, or only 0 when stats is null. createFromParcel
        // reads this int to decide whether to build a ChannelBookStats.
        stats?.run {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }

        parcel.writeString(contentType)
        parcel.writeInt(isFree)
        parcel.writeString(mainDesc)
    }

    class ChannelBookParcelCreator : Parcelable.Creator<ChannelBook>{

        override fun createFromParcel(parcel: Parcel): ChannelBook {
            // The reads mirror writeToParcel step by step. createStringArrayList pairs with
            // writeStringList, and a null list comes back as null.
            return ChannelBook(
                id = parcel.readInt(),
                name = parcel.readString(),
                cover = parcel.readString(),
                desc = parcel.readString(),
                author = parcel.readString(),
                score = parcel.readDouble(),
                popularCount = parcel.readString(),
                keywords = parcel.createStringArrayList(),
                chapDownUrl = parcel.readString(),
                resDownUrl = parcel.readString(),
                views = parcel.readString(),
                completeState = parcel.readString(),
                newBookStatue = parcel.readString(),
                operationKeywords = parcel.createStringArrayList(),
                recommendKeywords = parcel.createStringArrayList(),
                categoryName = parcel.readString(),
                isVip = parcel.readInt(),
                stats = if(parcel.readInt() == 0) null else ChannelBookStats.CREATOR.createFromParcel(parcel),
                contentType = parcel.readString(),
                isFree = parcel.readInt(),
                mainDesc = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ChannelBook?> {
            return arrayOfNulls(size)
        }
    }
}
