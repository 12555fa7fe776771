/*
 * Converts an author's book into the shared BookDetailData, dropping null tags and taking the
 * short-story, VIP and free flags from the source's own checks.
 */
package app.bookstore.channel

import com.torbedor.readnovel.book.store.impl.model.AuthorBookInfo
import com.torbedor.readnovel.reader.api.BookDetailData

/**
 * 作者书籍模型转为统一的 [BookDetailData]。
 */
fun AuthorBookInfo.asDetail(): BookDetailData {
    val afterTags = tags?.filterNotNull() ?: emptyList()
    // If converting the score throws, it falls back to 10f instead of failing the whole mapping.
    val raw = runCatching { score.toFloat() }.getOrNull() ?: 10f
    return BookDetailData(
        id = id,
        name = name,
        cover = cover,
        desc = desc,
        author = author,
        tags = afterTags,
        score = raw,
        isBraneTo = shortStory(),
        isVip = isVipBook(),
        isFree = isFreeBook()
    )
}
