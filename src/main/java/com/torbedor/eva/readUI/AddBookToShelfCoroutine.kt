/*
 * Adds one book to the shelf through the shelf provider, sends a tracking event for the addition,
 * and may show a confirmation toast. The run method is a suspend function but switches no
 * dispatcher itself, so it runs in whatever context the caller uses. The view model only supplies
 * the short-book flag.
 */
package com.torbedor.eva.readUI

import com.torbedor.iReader.read.Book.BookItem
import android.view.View
import bookservice.BookShelfProvider
import com.torbedor.component.reader.impl.dao.BookItemExt
import log.Logger
import org.json.JSONObject
import app.res.StringIds as Strings
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import util.ToastHelper

class AddBookToShelfCoroutine(
    private val bookItem: BookItem,
    private val isUserAdd: Boolean,
    private val model: BookBrowserViewModel,
    private val view: View?,
    private val showToast: Boolean,
) {

    suspend fun run() {

        Logger.d("BB_VM", "BookBrowserViewModel.addBook2Shelf bookId = ${bookItem.mBookID}")

        // Extended book items also pass their vip and free flags to the shelf
        if (bookItem is BookItemExt) {
            // If there is no shelf provider instance, the add call is skipped, but tracking and
            // the toast still happen.
            BookShelfProvider.insOrNull()
                ?.addBookToShelf(
                    bookItem.mBookID,
                    isUserAdd,
                    model.isBraneTo,
                    bookItem.isVip,
                    bookItem.isFree
                )
        } else {
            BookShelfProvider.insOrNull()
                ?.addBookToShelf(bookItem.mBookID, isUserAdd, model.isBraneTo)
        }

        // Without a view no event is sent, and putIfAbsent writes into a new object, so every key
        // is set.
        view?.doTrackEvent("task_add_to_bookshelf", JSONObject().apply {
            putIfAbsent("page", "阅读器")
            putIfAbsent("page_type", "read")
            putIfAbsent("book_id", bookItem.mBookID.toString())
            putIfAbsent("book_name", bookItem.mName)
            putIfAbsent("is_user_add", isUserAdd)
        })

        if (showToast) {
            ToastHelper.centerShow(Strings.addedToShelf)
        }

    }

}
