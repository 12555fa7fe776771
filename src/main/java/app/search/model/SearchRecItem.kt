/*
 * Gson model for one recommended book in search, also used for exposure tracking and book-flag
 * checks. Server fields arrive through the constructor, and callers set bookNumber, bookType and
 * the exposure flag after parsing. onTrackEvent adds these values to the tracking params.
 */
package app.search.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.torbedor.base.UiTrack
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.toLabelState
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.putIfAbsent
import book.info.BookFlags

data class SearchRecItem(
    @SerializedName("book_id")
    val bookId: Int = 0,
    @SerializedName("book_name")
    val bookName: String? = null,
    @SerializedName("pic_url")
    val bookImg: String? = null,
    @SerializedName("book_author")
    val bookAuthor: String? = null,
    @SerializedName("popular_count")
    val popularCount: String? = null,
    @SerializedName("keywords")
    val keywords: List<String?>? = null,
    @SerializedName("score")
    val score: String? = null,
    @SerializedName("book_description")
    val bookDescription: String? = null,
    @SerializedName("content_type")
    val contentType: String? = null,
    @SerializedName("is_free")
    val isFree: Int = 0,
    @SerializedName("is_vip")
    val isVip: Int = 0
) : UiTrack.Exposable, BookFlags {
    @Transient
    var bookNumber: Int = 0
    @Transient
    var bookType: String? = null
    @Transient
    private var exposed = false

    /**
     * Recomputed from toLabelState() on every read and never cached.
     */
    val labelState: BookLabelView.LabelState
        get() = toLabelState()

    /**
     * The exposure state sits in a transient field, so a newly parsed item starts unexposed.
     */
    override var isExposed
        get() = exposed
        set(it)  {
            exposed = it
        }

    override fun onTrackEvent(trackable: Trackable, event: String, extraParams: JSONObject?): Boolean {
        // Nothing is added when extraParams is null.
        extraParams?.run {
            putIfAbsent("position", "book")
            putIfAbsent("book_id", "$bookId")
            // A null bookName is sent as the text "null", because toString is called on the
            // nullable value.
            putIfAbsent("book_name", bookName.toString())
            putIfAbsent("book_number", "$bookNumber")
            // book_type is added only when bookType is set and not empty.
            bookType?.takeIf { it.isNotEmpty() }?.let {
                putIfAbsent("book_type", it)
            }
        }
        // Returns false on every call, whatever params were added.
        return false
    }

    override fun shortStory(): Boolean {
        // TextUtils.equals returns false for a null contentType, so only the exact value "short"
        // matches.
        return TextUtils.equals(contentType, "short")
    }

    override fun isVipBook(): Boolean {
        // Only 1 counts. The default 0, or any other value, means the book is not VIP.
        return isVip == 1
    }

    override fun isFreeBook(): Boolean {
        // The same rule applies here: only 1 marks the book free.
        return isFree == 1
    }

    override fun toString(): String {
        return "SearchRecItem(bookId=$bookId, bookName=$bookName, bookImg=$bookImg, bookAuthor=$bookAuthor, popularCount=$popularCount, keywords=$keywords, score=$score, bookDescription=$bookDescription, contentType=$contentType, isFree=$isFree, isVip=$isVip)"
    }
}
