/*
 * Maps a channel book into BookDetailData, using its keywords as tags, and joins a slice of tag
 * strings into one display line.
 */
package app.bookstore.channel

import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.reader.api.BookDetailData

fun ChannelBook.asDetail(): BookDetailData {
    val afterTags = keywords?.filterNotNull() ?: emptyList()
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

/**
 * 将 [start] 到 `start + span`（含，且不超过最后一个下标）之间的非空白标签用 "・" 连接。
 */
fun List<String>.toTagStr(start: Int = 0, span: Int = size): String {
    val from = start.coerceAtLeast(0).coerceAtMost(lastIndex)
    // The end is inclusive: with five tags, start 1 and span 2 take indices 1 to 3. An empty list
    // gives from and to of -1, so the result is "".
    val to = (start + span).coerceAtMost(lastIndex)
    val sb = StringBuilder()
    for (index in from..to) {
        // getOrNull covers the empty-list case, where the only index visited is -1.
        val item = getOrNull(index)
        if (item != null && !item.isBlank()) {
            // The separator goes only between kept items, so blank tags never leave doubled or
            // trailing dots.
            if (sb.isNotEmpty()) {
                sb.append("\u30fb")
            }
            sb.append(item)
        }
    }
    return sb.toString()
}
