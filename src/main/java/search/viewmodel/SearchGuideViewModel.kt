/*
 * Holds the search guide page's state: recommended hot items and local search history both publish
 * into one LoadResult LiveData, so whichever load finishes last decides what observers see. Loads
 * run in coroutines in viewModelScope and assign LiveData.value directly, which must happen on the
 * main thread. Clearing history first empties the repository's history and republishes its
 * combined list, then deletes every stored word in one database transaction. Click and exposure
 * handlers send tracking events tagged "search" and open the book detail page.
 */
package search.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.search.model.SearchRecItem
import app.reader.browser.ReaderProvider
import com.torbedor.app.net.api.HttpException
import com.torbedor.base.BaseViewModel
import com.torbedor.base.ExposedSource
import com.torbedor.base.PageEvents
import com.torbedor.base.UiTrack
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.search.impl.database.SearchDataBase
import com.torbedor.readnovel.search.impl.model.repo.SearchGuideRepo
import appcontext.AppContextHolder
import android.view.View
import org.json.JSONObject
import kotlinx.coroutines.launch
import reader.chapter.doTrackEvent

/**
 * 搜索引导页面ViewModel
 */
class SearchGuideViewModel(application: Application = AppContextHolder.getContext()) : BaseViewModel(application) {

    val repo = SearchGuideRepo()

    private val resultData = MutableLiveData<LoadResult>()

    var dataResultLiveData: LiveData<LoadResult> = resultData

    /**
     * 加载推荐热门数据
     */
    fun requestRecHotData(from: Loadable.From) {
        // Loading is set before the coroutine starts, so observers see it ahead of any result.
        resultData.value = LoadResult.Loading(from)
        viewModelScope.launch {
            try {
                val items = repo.getSearchGuideData()
                resultData.value = LoadResult.Success(items, false, from)
            } catch (ex: Exception) {
                // Only an HttpException supplies a real code; any other exception maps to -1, and
                // a null message becomes an empty string.
                resultData.value =
                    LoadResult.Failure((ex as? HttpException)?.code ?: -1, ex.message ?: "", ex, from)
            }
        }
    }

    /**
     * 加载本地搜索历史数据
     */
    fun pullLocalHistoryLabel() {
        viewModelScope.launch {
            val items = repo.getSearchHistoryData()
            // Published with From.ANY, and it replaces whatever the hot-data request last posted.
            resultData.value = LoadResult.Success(items, false, Loadable.From.ANY)
        }
    }

    /**
     * 点击清除
     */
    fun onClearClick() {
        // The UI list is emptied and republished before the stored rows are touched, so the screen
        // clears at once.
        repo.updateHistoryData(listOf())
        resultData.value = LoadResult.Success(repo.allList, false, Loadable.From.ANY)
        SearchDataBase.runInTransaction {
            // Each stored word is deleted one at a time; a null query result deletes nothing.
            SearchDataBase.searchDao.queryWord()?.map { SearchDataBase.searchDao.deleteWord(it) }
        }
    }

    fun onRecItemClick(trackView: View, item: SearchRecItem) {
        //上报
        UiTrack.getUiTrack(trackView)?.let {
            it.doTrackEvent(PageEvents.getClickContentEvent("search"), JSONObject())
        }
        //跳转
        val bookDetailData = BookDetailData(id = item.bookId, name = item.bookName)
        ReaderProvider.insOrNull()?.gotoBookDetail(item.bookId, "search_recommend", bookDetailData)

    }

    fun onViewExposed(trackView: View, exposedSource: ExposedSource) {
        UiTrack.getUiTrack(trackView)?.let {
            // Reports only the first exposure of a view, unless the source forces another report.
            if (exposedSource.isForce || it.trackable?.isExposed != true) {
                //上报 曝光
                it.onExpose(PageEvents.getGetContentEvent("search"))
            }
        }
    }

}
