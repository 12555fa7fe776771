/*
 * Sends a retain report for a book found in the local repository, logging instead of propagating
 * any failure.
 */
package com.torbedor.eva.readUI

import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.database.DeeplinkBookRepository
import log.Logger

internal suspend fun reportBalanceRetain(bookId: Int) {
    // Only report for books that exist locally
    DeeplinkBookRepository.findBook(bookId.toString()) ?: return
    try {
        httpGeneric<Any>("${http().getHostPath()}/trade/open/retain/report") {
            params = mutableMapOf("book_id" to bookId.toString())
        }.getOrThrow()
    } catch (e: Exception) {
        // A failed report is only logged and is not surfaced to the caller.
        Logger.d("BB_VM", e.message.toString())
    }
}
