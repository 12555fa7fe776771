/*
 * Loads one author's book list into a LiveData of load states, sends book taps to the reader, and
 * records exposure events. getAuthorBookList runs the repository flow in viewModelScope and
 * publishes Loading, then Success for each emitted list, or Failure on an error. onBookClick opens
 * short stories in the browser and other books on the detail page, pre-downloading when it can.
 */
package com.torbedor.readnovel.book.store.impl.fragment.author

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.bookstore.channel.asDetail
import app.reader.browser.ReaderProvider
import com.torbedor.app.net.api.HttpException
import com.torbedor.base.BaseViewModel
import com.torbedor.base.ExposedSource
import com.torbedor.base.TrackEventNames
import com.torbedor.base.UiTrack
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.book.store.impl.model.AuthorBookInfo
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class BookAuthorViewModel(application: Application) : BaseViewModel(application) {

    val dataRepo: BookAuthorDataRepo = BookAuthorDataRepo()

    val authorBookResultLiveData = MutableLiveData<LoadResult>()

    /**
     * HttpException keeps its HTTP code; any other error maps to -1, so Failure always has an
     * integer code.
     */
    private fun errorCodeOf(e: Throwable): Int {
        if (e is HttpException) {
            return e.code
        }
        return -1
    }

    fun getAuthorBookList(authorId: String, from: Loadable.From) {
        viewModelScope.launch {
            dataRepo.getAuthorBookList(authorId)
                .onStart {
                    // onStart runs before the repository emits, so observers see Loading first.
                    authorBookResultLiveData.value = LoadResult.Loading(from)
                }
                .map { books ->
                    authorBookResultLiveData.value = LoadResult.Success(books, false, from)
                }
                .catch { e ->
                    val errorCode = errorCodeOf(e)
                    authorBookResultLiveData.value = LoadResult.Failure(errorCode, e.message.orEmpty(), e, from)
                }.collect()
        }
    }

    fun onBookClick(book: AuthorBookInfo, trackView: View) {
        if (book.shortStory()) {
            // If no ReaderProvider instance exists, the tap does nothing.
            ReaderProvider.insOrNull()?.let {
                val detail = book.asDetail()
                it.gotoBookBrowser(book.id, "other_work_see_all", detail, null, {},true)
            }
        } else {
            ReaderProvider.insOrNull()?.let { provider ->
                val options = Bundle()
                // Pre-download only when both download URLs are present
                if (!book.resDownUrl.isNullOrBlank() && !book.chapDownUrl.isNullOrBlank()) {
                    // The download starts before navigation, and the same URLs travel in options
                    // to the detail screen.
                    provider.preDownloadBook(book.id, 1, book.resDownUrl, book.chapDownUrl)
                    options.putString("book_res_down_url", book.resDownUrl)
                    options.putString("book_chap_Down_url", book.chapDownUrl)
                }

                val detail = book.asDetail()

                provider.gotoBookDetail(book.id, "other_work_see_all", detail, options)
            }
        }
    }

    fun onViewExposed(trackView: View, exposedSource: ExposedSource) {
        val ui = UiTrack.UiTrackLookup.getUiTrack(trackView)
        // Fires when forced or when not yet exposed; a null trackable counts as not exposed.
        if (ui != null && (exposedSource.isForce || ui.trackable?.isExposed != true)) {
            ui.onExpose(TrackEventNames.getGetContentEvent("discovermore"))
        }
    }
}
