/*
 * Backs the book category screen. It holds a data repository and turns a status filter string into
 * a fixed label. It opens a book's detail page through the reader module. It also reports click
 * and exposure tracking events under the "genersmore" content key.
 */
package app.bookcategory

import android.app.Application
import android.os.Bundle
import android.view.View
import app.bookstore.channel.asDetail
import app.reader.browser.ReaderProvider
import com.torbedor.base.BaseViewModel
import com.torbedor.base.ExposedSource
import com.torbedor.base.PageEvents
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.fragment.category.BookCategoryDataRepo
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import org.json.JSONObject
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

internal class CategoryViewModel(application: Application) : BaseViewModel(application) {
    val dataRepo = BookCategoryDataRepo()

    /**
     * Only the exact strings "Completed" and "Ongoing" get their labels. Null, any other value and
     * any other casing all fall back to "all".
     */
    fun getBookStatus(bookStatus: String?): String {
        return when (bookStatus) {
            "Completed" -> "完结"
            "Ongoing" -> "连载"
            else -> "all"
        }

    }

    /**
     * With no reader provider instance, nothing is opened. The click event is still sent whenever
     * the view has a UiTrack.
     */
    fun onBookClick(book: ChannelBook, trackView: View) {
        ReaderProvider.insOrNull()?.let { reader ->
            val bundle = Bundle()
            // The book is pre-downloaded and the URL extras are added only when both URLs are
            // non-blank. Otherwise the detail page opens with an empty bundle.
            if (!book.resDownUrl.isNullOrBlank() && !book.chapDownUrl.isNullOrBlank()) {
                reader.preDownloadBook(book.id, 1, book.resDownUrl, book.chapDownUrl)
                bundle.run {
                    putString("book_res_down_url", book.resDownUrl)
                    putString("book_chap_Down_url", book.chapDownUrl)
                }
            }
            reader.gotoBookDetail(
                book.id,
                "book_category",
                bookDetail = book.asDetail(),
                bundle = bundle
            )
        }
        // 添加一个埋点，记录genres分类下的书籍点击
        UiTrack.getUiTrack(trackView)?.apply {
            doTrackEvent(
                PageEvents.getClickContentEvent("genersmore"),
                JSONObject().apply { putIfAbsent("position", "book") }
            )
        }
    }

    fun onViewExposed(trackView: View, exposedSource: ExposedSource) {
        UiTrack.getUiTrack(trackView)?.apply {
            // A forced exposure always reports. Otherwise the event is sent only while the tracked
            // view is not yet marked exposed, and a null trackable counts as not exposed.
            if (exposedSource.isForce || trackable?.isExposed != true) {
                onExpose(PageEvents.getGetContentEvent("genersmore"))
            }
        }
    }

}
