/*
 * Joins a newly fetched page of books onto the list gathered so far.
 */
package app.bookstore.channel

import com.torbedor.readnovel.book.store.impl.model.BookListData

/**
 * 合并两次拉取到的 [BookListData] 列表。
 *
 * @param other 增量数据；若 `this` 为 null 或其 [BookListData.dataList] 为 null，则直接返回 [other]。
 * @return 合并后的 [BookListData]，保留 [other] 的其余字段。
 */
operator fun BookListData?.plus(other: BookListData): BookListData = if (this?.dataList == null) {
    other
} else {
    // The earlier items come first: [a, b] plus [c] gives [a, b, c], and a null incoming list adds
    // nothing.
    other.copy(dataList = this.dataList!! + (other.dataList.orEmpty()))
}
