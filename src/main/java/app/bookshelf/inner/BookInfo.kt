/*
 * Gson model of a book detail that implements BookFlags. It turns 0/1 integer flags and a
 * content-type string into booleans. fillBookItem then copies the name, cover and those flags into
 * a BookItem's editor, replacing nulls with empty strings.
 */
package app.bookshelf.inner

import app.shelf.BookItem
import book.info.BookFlags
import com.google.gson.annotations.SerializedName
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.toLabelState

/**
 * Every field has a default, so a missing JSON key leaves 0, an empty list or null in place.
 */
data class BookInfo(
    @SerializedName("book_id")
    val id: Int = 0,
    @SerializedName("display_book_name")
    val name: String? = "",
    @SerializedName("pics")
    val covers: BookCovers? = null,
    @SerializedName("book_description")
    val desc: String? = null,
    //作者列表
    @SerializedName("author_info_list")
    val authorList: List<BookAuthor> = emptyList(),
    @SerializedName("word_count")
    val words: Int = 0,
    @SerializedName("content_type")
    val contentType: String? = null,
    // 是否免费
    @SerializedName("is_free")
    val isFree: Int = 0,
    // 是否Vip
    @SerializedName("is_vip")
    val isVip: Int = 0

) : BookFlags{
    // 作者
    val author: BookAuthor?
        get() = authorList.firstOrNull { it.type == 10 }

    //封面
    val cover: String?
        get() = covers?.cover

    /**
     * The label state is recomputed through toLabelState on every read, so it always reflects the
     * current flag values.
     */
    val labelState: BookLabelView.LabelState
        get() = toLabelState()

    /**
     * A null name or cover is written as "", so the editor never receives null text.
     */
    fun fillBookItem(bookItem: BookItem) {
        bookItem.editor.apply {
            name = this@BookInfo.name ?: ""
            coverUrl = this@BookInfo.cover ?: ""
            isBraneTo = shortStory()
            isFree = isFreeBook()
            isVip = isVipBook()
        }
    }


    /**
     * Only exactly 1 counts as free, so a value of 0, 2 or any other number gives false.
     */
    override fun isFreeBook(): Boolean {
        return isFree == 1
    }

    override fun isVipBook(): Boolean {
        return isVip == 1
    }

    /**
     * The comparison is exact and case-sensitive, so "Short" or a null content type gives false.
     */
    override fun shortStory(): Boolean {
        return contentType == "short"
    }
}
