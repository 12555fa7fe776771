/*
 * Shows the user's reading history as a list and handles the actions on each row. Viewed books
 * from the bookshelf provider pass through two LiveData maps. The first wraps each BookItem in a
 * numbered IBookItemUI and keeps the exposure flag from the previous list. The second wraps the
 * result in a successful LoadResult. Because mapper saves its output in bookItemUIs for the next
 * run, that carry-over depends on the maps running, which happens only while dataResultLiveData is
 * observed.
 */
package app.account.bind

import android.app.Application
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import app.reader.browser.ReaderProvider
import bookservice.BookShelfProvider
import com.torbedor.base.BaseViewModel
import com.torbedor.base.ExposedSource
import com.torbedor.base.PageEvents
import com.torbedor.base.UiTrack
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.account.impl.model.IBookItemUI
import com.torbedor.readnovel.reader.api.BookDetailData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import appcontext.AppContextHolder
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import model.BookItem
import org.json.JSONObject

class ReadHistoryViewModel @JvmOverloads constructor(
    application: Application = AppContextHolder.context
) : BaseViewModel(application) {

    /**
     * When no bookshelf provider exists, this falls back to an empty MutableLiveData, which never
     * emits, so the list stays without data.
     */
    private val allViewedBookItems = BookShelfProvider.insOrNull()?.getAllViewedBookItems() ?: MutableLiveData()
    /**
     * Rows are numbered from 1, so the third book gets rowNumber 3; the finished list is also
     * stored as bookItemUIs for the next mapping.
     */
    private val mapper: (List<BookItem>) -> List<IBookItemUI> = { bookItems ->
        val tmpList = mutableListOf<IBookItemUI>()
        bookItems.forEachIndexed { index, item ->
            tmpList.add(buildBookItemUI(item, index + 1))
        }
        bookItemUIs = tmpList
        tmpList
    }

    private val viewedBookItemUIs = Transformations.map(allViewedBookItems, mapper)
    private val dataResult: LiveData<LoadResult?> = Transformations.map(viewedBookItemUIs) { data ->
        LoadResult.Success(data, false, Loadable.From.ANY)
    }
    /**
     * Holds the previously mapped list; it is null before the first emission, so nothing is copied
     * on the first run.
     */
    private var bookItemUIs: List<IBookItemUI>? = null

    val dataResultLiveData : LiveData<LoadResult?>
        get() = dataResult

    private fun buildBookItemUI(bookItem: BookItem, i: Int): IBookItemUI {
        val uiItem = IBookItemUI(iBookItem =  bookItem, position = i)
        // 保留上一次列表中同一本书的曝光状态
        val first = bookItemUIs?.firstOrNull { it.iBookItem?.id == bookItem.id }
        // Matching is by book id and takes the first match; each lookup scans the old list once.
        if (first != null) {
            uiItem.isExposed = first.isExposed
        }
        return uiItem
    }

    /**
     * 历史列表阅读去书架
     */
    fun addBookShelf(trackView: View, iBookItemUI: IBookItemUI) {
        // Runs on the IO dispatcher; a row without a book ends the coroutine before any add or
        // tracking.
        viewModelScope.launch(Dispatchers.IO) {
            val bookItem = iBookItemUI.iBookItem ?: return@launch
            // If the provider is absent, the add is skipped but both tracking events below are
            // still sent.
            BookShelfProvider.insOrNull()
                ?.addBookToShelf(
                    bookItem.id,
                    true,
                    bookItem.isBraneTo,
                    bookItem.isFree,
                    bookItem.isVip
                )
            UiTrack.lookup.getUiTrack(trackView)?.let { uiTrack ->
                doTrackEvent(
                    uiTrack,
                    PageEvents.getClickContentEvent("readhistory"),
                    JSONObject().apply {
                        putIfAbsent("position", "addbookshelf")
                    }
                )
            }

            // The view's UiTrack is looked up again here; the book id is turned into a string, so
            // a missing id becomes the text "null".
            UiTrack.lookup.getUiTrack(trackView)?.let { uiTrack ->

                doTrackEvent(
                    uiTrack,
                    "task_add_to_bookshelf",
                    JSONObject().apply {
                        putIfAbsent("book_id", iBookItemUI.iBookItem?.id.toString())
                        putIfAbsent("book_name", iBookItemUI.iBookItem?.name)
                        putIfAbsent("is_user_add", true)
                    }
                )
            }
        }
    }

    fun deleteViewedHistory(trackView: View, iBookItemUI: IBookItemUI) {
        // Runs on viewModelScope's main dispatcher; if the book is not found in storage, it stops
        // without sending a tracking event.
        viewModelScope.launch {
            val bookItem = iBookItemUI.iBookItem ?: return@launch
            val queriedItem = BookShelfProvider.insOrNull()?.queryBookItem(bookItem.id) ?: return@launch
            // Only clears hasViewed on the stored item, keyed by the queried id; the bookshelf
            // record itself is kept.
            BookShelfProvider.insOrNull()?.updateBookItem(
                queriedItem.id,
                false,
                bookItem.isBraneTo
            ) { editor ->
                editor.hasViewed = false
            }
            UiTrack.lookup.getUiTrack(trackView)?.let { uiTrack ->
                doTrackEvent(
                    uiTrack,
                    PageEvents.getClickContentEvent("readhistory"),
                    JSONObject().apply {
                        putIfAbsent("position", "delete")
                    }
                )
            }
        }
    }

    /**
     * 进入书籍详情
     */
    fun goToBookBrowser(trackView: View, iBookItemUI: IBookItemUI) {
        // With no book on the row, neither the tracking event nor the navigation happens.
        iBookItemUI.iBookItem?.let { bookItem ->
            val bookId = bookItem.id
            UiTrack.lookup.getUiTrack(trackView)?.let { uiTrack ->
                doTrackEvent(uiTrack, PageEvents.getClickContentEvent("readhistory"), JSONObject())
            }
            val isBraneTo = bookItem.isBraneTo
            var bookDetailData: BookDetailData? = null
            // 短篇书籍打开书详时携带书籍详情数据
            if (isBraneTo) {
                bookDetailData = BookDetailData(
                    id = bookItem.id,
                    name = bookItem.name,
                    cover = bookItem.coverUrl,
                    author = bookItem.author,
                    isVip = bookItem.isVip,
                    isFree = bookItem.isFree
                )
            }

            // Passes a fixed source label, and detail data only for short books (null otherwise).
            ReaderProvider.insOrNull()?.gotoBookBrowser(
                bookId,
                "阅读历史",
                bookDetailData,
                isBraneTo = isBraneTo
            )
        }
    }

    fun onViewExposed(trackView: View, exposedSource: ExposedSource) {
        UiTrack.lookup.getUiTrack(trackView)?.let { uiTrack ->
            if (exposedSource.isForce ||
                uiTrack.trackable?.isExposed != true) {
                uiTrack.onExpose(event = PageEvents.getGetContentEvent("readhistory"))
            }
        }
    }

}
