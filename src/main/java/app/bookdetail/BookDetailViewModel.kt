/*
 * Supports the book detail page with a repository and an add-to-shelf action. The action runs in a
 * coroutine on the IO dispatcher inside viewModelScope, so it is cancelled when the ViewModel is
 * cleared.
 */
package app.bookdetail

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.res.StringIds
import bookservice.BookShelfProvider
import com.torbedor.base.BaseViewModel
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.readnovel.reader.ui.detail.BookDetailDataRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.ToastHelper

/**
 * BookDetailViewModel — wraps BookDetailDataRepo for the book detail page.
 */
class BookDetailViewModel(application: Application) : BaseViewModel(application) {
    val repo = BookDetailDataRepo()

    /**
     * Adds the book to the shelf on the IO dispatcher; optionally shows a toast on the main thread.
     */
    fun addBook2Shelf(bookId: Int, showToast: Boolean = false, uiData: BookDetailModel?) {
        viewModelScope.launch(Dispatchers.IO) {
            // The add is skipped if no BookShelfProvider instance exists. isFreeBook and isVipBook
            // are passed as null when uiData or its book is null.
            BookShelfProvider.insOrNull()?.addBookToShelf(
                bookId,
                true,
                isFreeBook = uiData?.book?.isFreeBook(),
                isVipBook = uiData?.book?.isVipBook()
            )
            // The call switches to the main dispatcher because the toast touches UI. It runs only
            // after the shelf call above returns.
            if (showToast) withContext(Dispatchers.Main) {
                ToastHelper.centerShow(StringIds.addedToShelf)
            }
        }
    }
}
