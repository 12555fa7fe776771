/*
 * Models one book in search results, parsed by Gson, and implements the shared book-flag and
 * exposure-tracking interfaces. Flags come from the integer and string fields. bookNumber and
 * searchTerms are transient, so Gson skips them and they must be set after parsing. Tracking
 * events get default book fields filled in.
 */
package app.search.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.torbedor.base.UiTrack
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.toLabelState
import book.info.BookFlags
import reader.chapter.Trackable
import reader.chapter.putIfAbsent
import org.json.JSONObject

data class SearchResultItem(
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
    val keywords: List<String>? = null,
    /** 分数OR评分 */
    @SerializedName("score")
    val score: String? = null,
    /** 作品简介 */
    @SerializedName("book_description")
    val bookDescription: String? = null,
    /** 长/短内容形式 */
    @SerializedName("content_type")
    val contentType: String? = null,
    /** 是否免费 */
    @SerializedName("is_free")
    val isFree: Int = 0,
    /** 付费类型：0 非会员章节，1 会员章节 */
    @SerializedName("is_vip")
    val isVip: Int = 0,
) : UiTrack.Exposable, BookFlags {
    @Transient
    var bookNumber: Int = 0
    @Transient
    var searchTerms: String? = null

    /**
     * Computed on each access by passing this item to toLabelState.
     */
    val labelState: BookLabelView.LabelState
        get() = toLabelState()

    /**
     * Not in the constructor, so copy() and equals() ignore it and a copy starts unexposed.
     */
    @Transient
    private var exposed = false

    override var isExposed: Boolean
        get() = exposed
        set(isExposed) {
            exposed = isExposed
        }

    /**
     * Only an exact 1 counts, so the default 0 or any other value is not free.
     */
    override fun isFreeBook() = isFree == 1

    override fun isVipBook() = isVip == 1

    override fun shortStory(): Boolean {
        // Null-safe comparison: a null contentType is not short.
        return TextUtils.equals(contentType, "short")
    }

    override fun onTrackEvent(trackable: Trackable, event: String, args: JSONObject?): Boolean {
        // Keys the caller already set are kept, and a null args skips every put.
        args?.putIfAbsent("position", "book")
        args?.putIfAbsent("book_id", bookId.toString())
        args?.putIfAbsent("book_name", bookName)
        args?.putIfAbsent("book_number", bookNumber.toString())
        args?.putIfAbsent("book_type", "jieguo")
        // Always returns false after filling args.
        return false
    }
}
