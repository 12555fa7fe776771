/*
 * A recommended book as Gson parses it from JSON. It answers the BookFlags questions from its raw
 * fields and builds a label state from them. It can also be written to and rebuilt from a Parcel.
 */
package com.torbedor.eva.read.recommend.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.toLabelState
import book.info.BookFlags

data class RecommendBean(@SerializedName("book_id") val bookId: String? = null,
                         @SerializedName("pic") val bookCoverUrl: String,
                         @SerializedName("score") val scoreNum: String,
                         @SerializedName("display_book_name") val displayBookName: String? = null,
                         @SerializedName("book_author") val bookAuthor: String? = null,
                         @SerializedName("book_description") val bookDescription: String? = null,
                         @SerializedName("first_chapter_url") val firstChapterUrl: String? = null,
                         @SerializedName("chapter_pre_read_url") val chapterPreReadUrl: String? = null,
                         @SerializedName("phone_preloading_file") val phonePreloadingFile: String? = null,
                         @SerializedName("tag") val tags: List<String>? = null,
                         @SerializedName("content_type") val contentType: String? = null,
                         @SerializedName("is_free") val isFree: Int = 0,
                         @SerializedName("is_vip") val isVip: Int = 0
) : Parcelable, BookFlags {

    /**
     * Only the exact value 1 counts as free, so 0 or an unexpected 2 both give false.
     */
    override fun isFreeBook(): Boolean {
        return isFree == 1
    }

    override fun isVipBook(): Boolean {
        return isVip == 1
    }

    override fun shortStory(): Boolean {
        // TextUtils.equals treats a null contentType as unequal to "short", so a missing type is
        // never a short story.
        return TextUtils.equals(contentType, "short")
    }

    /**
     * Passes this bean, as its BookFlags, to toLabelState, so the label follows the free, VIP and
     * short flags above.
     */
    fun getLabelState(): BookLabelView.LabelState {
        return toLabelState()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the constructor argument order in createFromParcel exactly. A
     * field added or reordered here must change there too, or later values shift into the wrong
     * fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookId)
        parcel.writeString(bookCoverUrl)
        parcel.writeString(scoreNum)
        parcel.writeString(displayBookName)
        parcel.writeString(bookAuthor)
        parcel.writeString(bookDescription)
        parcel.writeString(firstChapterUrl)
        parcel.writeString(chapterPreReadUrl)
        parcel.writeString(phonePreloadingFile)
        // A null tag list is written as a marker, and createStringArrayList turns it back into
        // null rather than an empty list.
        parcel.writeStringList(tags)
        parcel.writeString(contentType)
        parcel.writeInt(isFree)
        parcel.writeInt(isVip)
    }

    companion object CREATOR : Parcelable.Creator<RecommendBean> {
        override fun createFromParcel(parcel: Parcel): RecommendBean {
            // The two `!!` calls read bookCoverUrl and scoreNum, which are non-null. writeToParcel
            // always writes them, so a bean it wrote round-trips, but a Parcel holding null there
            // would throw.
            return RecommendBean(parcel.readString(), parcel.readString()!!, parcel.readString()!!, parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.createStringArrayList(), parcel.readString(), parcel.readInt(),
                    parcel.readInt())
        }

        /**
         * Returns an array of nulls for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<RecommendBean?> {
            return arrayOfNulls(size)
        }
    }
}
