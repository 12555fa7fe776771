/*
 * Backs a book detail screen with two actions: adding a book to the shelf in a background
 * coroutine, and sending a one-time content event when a tracked view is exposed. The shelf call
 * reads isBraneTo only when the coroutine runs, so callers set that flag before calling
 * addBook2Shelf.
 */
package app.bookdetail

import android.app.Application
import android.view.View
import androidx.lifecycle.viewModelScope
import app.res.StringIds
import bookservice.BookShelfProvider
import com.torbedor.base.BaseViewModel
import com.torbedor.base.ExposedSource
import com.torbedor.base.TrackEventNames
import com.torbedor.base.UiTrack
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.readnovel.reader.ui.detail.BookDetailNewDataRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import util.ToastHelper

class BookDetailViewModel2(application: Application) : BaseViewModel(application) {
    val repo = BookDetailNewDataRepo()

    fun addBook2Shelf(bookId: Int, needTip: Boolean = false, detailModel: BookDetailModel?) {
        // The coroutine belongs to viewModelScope, so it ends with the view model, and it runs on
        // the IO dispatcher so the shelf call stays off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            // If insOrNull returns null, nothing is added but the tip below still shows. A null
            // detailModel passes null for both the free and VIP flags.
            BookShelfProvider.insOrNull()?.addBookToShelf(bookId, true, isBraneTo, detailModel?.book?.isFreeBook(), detailModel?.book?.isVipBook())
            if (needTip) {
                // The toast must switch back to the main thread because this coroutine runs on IO.
                withContext(Dispatchers.Main) {
                    ToastHelper.centerShow(StringIds.addToShelfTip)
                }
            }
        }
    }

    var isBraneTo = false

    fun onViewExposed(trackView: View, exposedSource: ExposedSource, bookId: Int) {
        val eventName = "bookdetail"
        val uiTrack = UiTrack.getUiTrack(trackView)
        if (uiTrack != null) {
            // Only report once unless the exposure is forced
            if (exposedSource.isForce || uiTrack.trackable?.isExposed == false) {
                // With a null trackable, the check above fails unless the exposure is forced, and
                // even then apply does nothing, so no event is sent.
                uiTrack.trackable?.apply {
                    uiTrack.doTrackEvent(TrackEventNames.getGetContentEvent(eventName), JSONObject().apply { putIfAbsent("from_book_id", "$bookId") })
                    isExposed = true
                }
            }
        }
    }
}
