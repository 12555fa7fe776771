/*
 * Drives the search result page: loadSearchData publishes Loading, fetches through the private
 * repository in viewModelScope, then publishes Success with the repository's hasMore flag, or
 * Failure. Click handlers first send a click event tagged "searchresult", then navigate through
 * ReaderProvider, and they do nothing when no provider instance exists. Recommendation clicks
 * always open the detail page, while result clicks send short stories straight to the reader
 * browser. Exposure tracking reports each view once unless forced.
 */
package search.viewmodel

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.search.model.SearchRecItem
import app.search.model.SearchResultItem
import app.reader.browser.ReaderProvider
import com.torbedor.app.net.api.HttpException
import com.torbedor.base.BaseViewModel
import com.torbedor.base.ExposedSource
import com.torbedor.base.PageEvents
import com.torbedor.base.UiTrack
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.search.impl.model.repo.SearchResultRepo
import appcontext.AppContextHolder
import org.json.JSONObject
import kotlinx.coroutines.launch
import reader.chapter.doTrackEvent

class SearchResultViewModel(application: Application = AppContextHolder.getContext()) :
    BaseViewModel(application) {

    private val repo = SearchResultRepo()

    private val resultData = MutableLiveData<LoadResult>()

    var dataResultLiveData: LiveData<LoadResult> = resultData

    fun loadSearchData(from: Loadable.From, params: Bundle?) {
        // Loading is posted synchronously with the same From value that the later Success or
        // Failure carries.
        resultData.value = LoadResult.Loading(from)
        viewModelScope.launch {
            try {
                val items = repo.loadSearchData(from, params)
                // hasMore is read only after loadSearchData returns, so it belongs to this load.
                resultData.value = LoadResult.Success(items, repo.hasMore(), from)
            } catch (ex: Exception) {
                // A non-HTTP exception gives code -1, and a missing message gives an empty string.
                resultData.value =
                    LoadResult.Failure((ex as? HttpException)?.code ?: -1, ex.message ?: "", ex, from)
            }
        }
    }

    fun onRecItemClick(trackView: View, item: SearchRecItem) {
        //上报
        UiTrack.getUiTrack(trackView)?.let {
            it.doTrackEvent(PageEvents.getClickContentEvent("searchresult"), JSONObject())
        }
        //跳转
        if(item.shortStory()){
            //短篇
            val bookInfo = BookDetailData(id = item.bookId,
                name = item.bookName,
                cover = item.bookImg,
                isVip = item.isVipBook(),
                isFree = item.isFreeBook())
            // Both branches build the same BookDetailData, with cover, VIP and free flags,
            // and open the detail page with source "search_result".
            ReaderProvider.insOrNull()?.gotoBookDetail(item.bookId, "search_result", bookInfo)

        }else{
            val bookInfo = BookDetailData(id = item.bookId,
                name = item.bookName,
                cover = item.bookImg,
                isVip = item.isVipBook(),
                isFree = item.isFreeBook())
            // A regular story takes the same call as a short story, so the two navigate
            // identically.
            ReaderProvider.insOrNull()?.gotoBookDetail(item.bookId, "search_result", bookInfo)
        }
    }

    fun onResultItemClick(trackView: View, item: SearchResultItem) {
        //上报
        UiTrack.getUiTrack(trackView)?.let {
            it.doTrackEvent(PageEvents.getClickContentEvent("searchresult"), JSONObject())
        }
        //跳转
        if(item.shortStory()){
            val bookInfo = BookDetailData(id = item.bookId,
                name = item.bookName)
            // A short story skips the detail page and opens in the reader browser; its
            // data carries only id and name.
            ReaderProvider.insOrNull()?.gotoBookBrowser(item.bookId, "search_result", bookInfo)
        }else{
            val bookInfo = BookDetailData(id = item.bookId,
                name = item.bookName)
            // Other results go to the detail page, again with only id and name.
            ReaderProvider.insOrNull()?.gotoBookDetail(item.bookId, "search_result", bookInfo)
        }
    }

    fun onViewExposed(trackView: View, exposedSource: ExposedSource) {
        UiTrack.getUiTrack(trackView)?.let {
            // Sends the exposure event on the first sighting, or every time when
            // exposedSource.isForce is set.
            if (exposedSource.isForce || it.trackable?.isExposed != true) {
                //上报 曝光
                it.onExpose(PageEvents.getGetContentEvent("searchresult"))
            }
        }
    }

}
