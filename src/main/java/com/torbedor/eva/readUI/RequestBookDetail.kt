/*
 * Fetches book detail for an id and, when it arrives, publishes it to the view model's bookDetail
 * LiveData; any failure leaves that value unchanged.
 */
package com.torbedor.eva.readUI

import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import app.config3.fastUpdateValue
import log.Logger

internal suspend fun requestBookDetail(
    bookId: Int,
    viewModel: BookBrowserViewModel
) {
    // A thrown exception, a null response and a failed result all collapse to null here, so only
    // real data reaches the update below.
    val detail = try {
        httpGenericOrNull<BookDetailModel>("${http().getHostPath()}/bookstore/open/book/detail") {
            params = mutableMapOf("book_id" to bookId.toString())
        }?.getOrNull()
    } catch (e: Exception) {
        Logger.d("BB_VM", e.message.toString())
        null
    }

    if (detail != null) {
        Logger.d("BB_VM", "/bookstore/open/book/detail 请求完成")
        Logger.d("BB_VM", "id：${detail.book?.id}")
        Logger.d("BB_VM", "书名：${detail.book?.name}")
        Logger.d("BB_VM", "书封面：${detail.book?.cover}")
        viewModel.bookDetail.fastUpdateValue(detail)
    }
}
