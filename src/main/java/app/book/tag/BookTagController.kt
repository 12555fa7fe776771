/*
 * Handles clicks and on-screen exposure of books on the tag page, reporting both through the
 * view's UiTrack. A click is first logged as a "discovermore" content click. Then, when a
 * ReaderProvider instance exists, it may start a pre-download and opens either the reader for
 * short stories or the detail page. openBookSource is read by both routes, so change it before the
 * click.
 */
package app.book.tag

import android.app.Application
import android.os.Bundle
import android.view.View
import app.bookstore.channel.asDetail
import app.reader.browser.ReaderProvider
import com.torbedor.base.BaseViewModel
import com.torbedor.base.ExposedSource
import com.torbedor.base.PageEvents
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.fragment.tag.BookTagDataRepo
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import org.json.JSONObject
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

class BookTagController(application: Application) : BaseViewModel(application) {

    val dataRepo = BookTagDataRepo()
    var openBookSource: String = "book_tag"

    fun onBookClick(book: ChannelBook, trackView: View) {
        UiTrack.getUiTrack(trackView)?.apply {
            doTrackEvent(
                PageEvents.getClickContentEvent("discovermore"),
                JSONObject().apply {
                    putIfAbsent("position", "book")
                }
            )
        }

        // With no provider instance the click is still tracked, but nothing opens.
        ReaderProvider.insOrNull()?.apply {
            val reqBundle = Bundle()
            // The bundle stays empty unless both URLs are non-blank, so the target page then gets
            // no download URLs.
            book.resDownUrl?.let {
                // Pre-download only when both the resource and chapter URLs are present
                if (it.isNotBlank() && book.chapDownUrl?.isNotBlank() == true) {
                    this.preDownloadBook(
                        book.id,
                        1,
                        book.resDownUrl,
                        book.chapDownUrl
                    )
                    reqBundle.apply {
                        putString("book_res_down_url", book.resDownUrl)
                        putString("book_chap_Down_url", book.chapDownUrl)
                    }
                }
            }
            // Short stories skip the detail page and go straight to the reader with isBraneTo
            // set.
            if (book.shortStory()) {
                this.gotoBookBrowser(
                    book.id,
                    openBookSource,
                    book.asDetail(),
                    reqBundle,
                    isBraneTo = true
                )
            } else {
                this.gotoBookDetail(
                    book.id,
                    openBookSource,
                    book.asDetail(),
                    reqBundle
                )
            }
        }

    }

    fun onViewExposed(trackView: View, exposedSource: ExposedSource) {
        UiTrack.getUiTrack(trackView)?.apply {
            // A missing trackable counts as not yet exposed and is reported; isForce reports again
            // even after exposure.
            val canTraceExpose = exposedSource.isForce || (trackable?.isExposed != true)
            if (canTraceExpose) {
                onExpose(
                    PageEvents.getGetContentEvent("discovermore")
                )
            }
        }
    }

}
