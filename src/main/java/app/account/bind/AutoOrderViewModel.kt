/*
 * Exposes the books that have automatic chapter unlocking as a load result, toggles that setting
 * per book, and records a click event for the switch. The list comes from the bookshelf provider's
 * live data and is rewrapped on every change.
 */
package app.account.bind

import android.app.Application
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import appcontext.AppContextHolder
import model.BookItem
import bookservice.BookShelfProvider
import com.torbedor.base.BaseViewModel
import com.torbedor.base.PageEvents
import com.torbedor.base.UiTrack
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readFunc.fee.manager.FeeManager
import org.json.JSONObject
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

class AutoOrderViewModel(
    application: Application = AppContextHolder.context
) : BaseViewModel(application) {

    /**
     * Without a bookshelf provider, an empty MutableLiveData is used that nothing here ever sets,
     * so dataResultLiveData never gets a value.
     */
    private val allAutoChapterItems = BookShelfProvider.insOrNull()?.getAllAutoChapterItems()
        ?: MutableLiveData<List<BookItem>>()

    val dataResultLiveData: LiveData<LoadResult?> = Transformations.map(allAutoChapterItems){
        LoadResult.Success(
            it, false, Loadable.From.ANY
        )
    }

    fun checkAutoOrderState(index: Int, isCheck: Boolean) {
        FeeManager.getInstance().setAutoOrder(index, isCheck)
    }

    fun clickEventTrack(trackView: View, item: BookItem, isChecked: Boolean){
        // Nothing is tracked when the view has no UiTrack attached.
        val uiTrack = UiTrack.UiTrackLookup.getUiTrack(trackView)
        if(uiTrack != null){
            val eventName = PageEvents.getClickContentEvent("autounlock")
            val properties = JSONObject().apply {
                putIfAbsent("position", "autounlock_switch")
                // Content is open when the switch is now checked, otherwise off.
                putIfAbsent("content", if(isChecked) "open" else "off")
            }
            uiTrack.doTrackEvent(eventName, properties)
        }
    }
}
