/*
 * Converts a recommended-book entry into the reader API's detail data.
 */
package app.bookdetail.model

import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import com.torbedor.readnovel.reader.api.BookDetailData

fun DetailRecBookInfo.asDetail(): BookDetailData {
    // Null tags become an empty list and null entries are dropped. A score that fails toFloat
    // falls back to 10f.
    return BookDetailData(
        id,
        name,
        cover,
        desc,
        author,
        tags?.filterNotNull() ?: emptyList(),
        runCatching { score.toFloat() }.getOrNull() ?: 10f,
    )
}
