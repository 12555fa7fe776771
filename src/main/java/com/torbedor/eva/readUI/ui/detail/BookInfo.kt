/*
 * Holds one book's detail record, which Gson maps from JSON keys and which Android components pass
 * to each other as a Parcelable. The two download URLs are transient, so Gson skips them; they are
 * set only in code or from a parcel. writeToParcel and CREATOR.createFromParcel must handle the
 * same fields in the same order. The covers object sits behind a presence flag, and each object
 * list sits behind a count. Derived getters and the BookFlags overrides turn the raw integer and
 * string flags into booleans.
 */
package com.torbedor.eva.readUI.ui.detail

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.toLabelState
import java.util.ArrayList
import book.info.BookFlags

/**
 * Defaults apply when a constructor argument is left out: score starts at 10, and the list
 * properties start empty rather than null.
 */
data class BookInfo(
    @Transient
    var resDownUrl: String? = null,
    @Transient
    var chapDownUrl: String? = null,
    @SerializedName("book_id")
    var id: Int = 0,
    @SerializedName("display_book_name")
    var name: String? = "",
    @SerializedName("pics")
    var covers: BookCovers? = null,
    @SerializedName("book_description")
    var desc: String? = null,
    @SerializedName("author_info_list")
    var authorList: List<BookAuthor> = emptyList(),
    @SerializedName("tag_list")
    var tagList: List<BookTag> = emptyList(),
    @SerializedName("keywords")
    var tags: List<String> = emptyList(),
    @SerializedName("score")
    var score: Float = 10f,
    @SerializedName("word_count")
    var words: Int = 0,
    @SerializedName("chapter_count")
    var chapterCount: Int = 0,
    @SerializedName("complete_state")
    var completeState: String = "",
    @SerializedName("first_chapter_url")
    var firstChapterUrl: String? = null,
    @SerializedName("phone_preloading_file")
    var phonePreLoadingFile: String? = null,
    @SerializedName("popular_count")
    var popular_count: Int = 0,
    @SerializedName("content_type")
    var contentType: String? = null,
    @SerializedName("lang")
    var lang: Int = 0,
    @SerializedName("is_vip")
    var isVip: Int = 0,
    @SerializedName("is_free")
    var isFree: Int = 0
) : Parcelable, BookFlags {
    // First author entry whose type is 10
    val author: BookAuthor? get() = authorList.firstOrNull { it.type == 10 }
    val cover: String? get() = covers?.cover
    val labelState: BookLabelView.LabelState get() = toLabelState()
    /**
     * The match ignores case, so "Y" and "y" both count as complete, while an empty string or any
     * other value does not.
     */
    val isComplete: Boolean get() = completeState.lowercase() == "y"

    override fun isFreeBook(): Boolean {
        // Only exactly 1 counts as free; 0, 2 or any other number reads as not free, and isVipBook
        // follows the same rule.
        return isFree == 1
    }

    override fun isVipBook(): Boolean {
        return isVip == 1
    }

    override fun shortStory(): Boolean {
        // TextUtils.equals accepts a null contentType and returns false in that case, so a missing
        // type is never a short story.
        return TextUtils.equals(contentType, "short")
    }

    /**
     * The parcel holds no file descriptors, so no content flags are reported.
     */
    override fun describeContents() = 0

    /**
     * Each write here is matched by a read in createFromParcel in the same sequence. Adding,
     * removing or moving a field on only one side shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(resDownUrl)
        dest.writeString(chapDownUrl)
        dest.writeInt(id)
        dest.writeString(name)
        // A 0 or 1 marker comes before covers, so the reader knows whether a BookCovers payload
        // follows.
        if (covers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            covers?.writeToParcel(dest, flags)
        }
        dest.writeString(desc)
        // Each list is written as its size and then that many elements; for example, two authors
        // write 2 followed by two author records.
        dest.writeInt(authorList.size)
        authorList.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(tagList.size)
        tagList.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeStringList(tags)
        dest.writeFloat(score)
        dest.writeInt(words)
        dest.writeInt(chapterCount)
        // completeState is non-null, so the matching readString returns a non-null value and the
        // assertion on the read side holds.
        dest.writeString(completeState)
        dest.writeString(firstChapterUrl)
        dest.writeString(phonePreLoadingFile)
        dest.writeInt(popular_count)
        dest.writeString(contentType)
        dest.writeInt(lang)
        dest.writeInt(isVip)
        dest.writeInt(isFree)
    }

    companion object CREATOR : Parcelable.Creator<BookInfo> {
        override fun createFromParcel(parcel: Parcel): BookInfo {
            val resDownUrl= parcel.readString()
            val chapDownUrl = parcel.readString()
            val id = parcel.readInt()
            val name = parcel.readString()
            // This reads the marker written before covers. A 0 means no payload follows; any other
            // value hands the parcel to BookCovers.
            val covers = if (parcel.readInt() == 0) null else BookCovers.createFromParcel(parcel)
            val desc = parcel.readString()
            val authorListCount = parcel.readInt()
            // The count read just before sizes the list and bounds the loop, so a count of 0 gives
            // an empty list.
            val authorList = ArrayList<BookAuthor>(authorListCount).apply {
                for (i in 0 until authorListCount) {
                    add(BookAuthor.CREATOR.createFromParcel(parcel))
                }
            }
            val tagListCount = parcel.readInt()
            val tagList = ArrayList<BookTag>(tagListCount).apply {
                for (i in 0 until tagListCount) {
                    add(BookTag.createFromParcel(parcel))
                }
            }
            // tags is always written as a non-null list, so the list comes back non-null and the
            // assertion holds.
            val tags = parcel.createStringArrayList()!!
            val score = parcel.readFloat()
            val words = parcel.readInt()
            val chapterCount = parcel.readInt()
            val completeState = parcel.readString()!!
            val firstChapterUrl = parcel.readString()
            val phonePreLoadingFile = parcel.readString()
            val popularCount = parcel.readInt()
            val contentType = parcel.readString()
            val lang = parcel.readInt()
            val isVip = parcel.readInt()
            val isFree = parcel.readInt()
            return BookInfo(
                resDownUrl = resDownUrl,
                chapDownUrl = chapDownUrl,
                id = id,
                name = name,
                covers = covers,
                desc = desc,
                authorList = authorList,
                tagList = tagList,
                tags = tags,
                score = score,
                words = words,
                chapterCount = chapterCount,
                completeState = completeState,
                firstChapterUrl = firstChapterUrl,
                phonePreLoadingFile = phonePreLoadingFile,
                popular_count = popularCount,
            contentType = contentType,
            lang = lang,
            isVip = isVip,
            isFree = isFree)
        }

        /**
         * Returns an array of nulls of the requested size, which the caller fills.
         */
        override fun newArray(size: Int) = arrayOfNulls<BookInfo>(size)
    }
}
