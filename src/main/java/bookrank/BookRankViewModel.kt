/*
 * Opens a book from the ranking list and reports ranking clicks and exposures to page tracking. A
 * click looks up the reader provider and, when it is present, builds a Bundle and opens the book
 * detail page with source tag "book_rank", after pre-downloading the book if the book carries both
 * download URLs. The click event is tracked whether or not a reader provider was found. An
 * exposure is reported once per trackable unless the exposure source is forced.
 */
package bookrank

import android.app.Application
import android.os.Bundle
import android.view.View
import app.bookstore.channel.asDetail
import com.torbedor.base.BaseViewModel
import com.torbedor.base.ExposedSource
import com.torbedor.base.PageEvents
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.fragment.rank.BookRankDataRepo
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import org.json.JSONObject
import app.reader.browser.ReaderProvider
import reader.chapter.doTrackEvent

class BookRankViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Public so the ranking screen can load its list through the same repository instance that
     * this view model keeps.
     */
    val dataRepo = BookRankDataRepo()

    fun onBookClick(trackView : View, book: ChannelBook){
        val readerProvider = ReaderProvider.insOrNull()
        if (readerProvider != null) {
            val args = Bundle()
            // Both URLs must be non-blank; if either is missing, no pre-download happens and the
            // detail page gets an empty Bundle.
            if (!book.resDownUrl.isNullOrBlank() && !book.chapDownUrl.isNullOrBlank()) {
                readerProvider.preDownloadBook(
                    book.id, 1, book.resDownUrl, book.chapDownUrl
                )
                args.putString("book_res_down_url", book.resDownUrl)
                args.putString("book_chap_Down_url", book.chapDownUrl)
            }
            readerProvider.gotoBookDetail(
                book.id,
                "book_rank",
                book.asDetail(),
                args
            )
        }
        // Sits outside the provider check, so the click is tracked even when no reader provider
        // exists.
        UiTrack.getUiTrack(trackView)?.doTrackEvent(
            PageEvents.getClickContentEvent("ranking"), JSONObject()
        )
    }

    /**
     * The early return skips the report when the trackable is already exposed, so scrolling back
     * does not report it twice; a forced source always reports.
     */
    fun onViewExposed(trackView: View, exposedSource: ExposedSource) {
        UiTrack.getUiTrack(trackView)?.let { track ->
            if (!exposedSource.isForce && track.trackable?.isExposed == true) return
            track.trackable
            track.onExpose(
                PageEvents.getGetContentEvent("ranking"),
            )
        }
    }
}
