/*
 * Builds the mixed item list for the search guide page. A network call adds a hot-words label and
 * a shuffled recommendation section to the shared allList, and a database read puts a history
 * label at its head. Both suspend functions run on the IO dispatcher and return allList itself
 * rather than a copy. Place items go out separately through a LiveData.
 */
package com.torbedor.readnovel.search.impl.model.repo

import androidx.lifecycle.MutableLiveData
import appcontext.AppContextHolder
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.readnovel.search.impl.database.SearchDataBase
import app.net.api.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import app.res.StringIds
import locale.ResourceStringUtils
import app.search.model.SearchGuideInfo
import app.search.model.SearchLabelInfo
import app.search.model.SearchPlaceItem

/**
 * 书城搜索-搜索引导-搜索引导页内容数据处理层
 */
class SearchGuideRepo {

    /**
     * Holds label objects, a plain String section title and recommendation items in display order;
     * index 0 holds the history label when present.
     */
    val allList = mutableListOf<Any>()

    /**
     * Set with postValue because it is updated from the IO dispatcher; left unchanged when the
     * response has no place items.
     */
    val _searchPlaceList = MutableLiveData<List<SearchPlaceItem>>()

    companion object {
        private const val TAG = "SearchGuideRepo"
    }

    /** 列表首项是否为历史搜索分组 */
    private fun isHistoryHeaderAtTop(): Boolean {
        if (allList.isEmpty()) return false
        val firstItem = allList[0]
        val title = (firstItem as? SearchLabelInfo)?.title
        // The history label is recognised only by its localized title text.
        return title == ResourceStringUtils.getMultiString(AppContextHolder.getContext(), StringIds.searchHistoryTitle)
    }

    /**
     * 触发搜索页引导页数据更新
     */
    suspend fun getSearchGuideData(): List<Any> = withContext(Dispatchers.IO) {
        Logger.i(TAG, "开始获取搜索引导数据~")
        val json = httpGeneric<String>("${http().getHostPath()}/bookstore/open/search/hot")
        // getOrThrow propagates a failed request out of the coroutine before allList is touched.
        val searchGuideInfo: SearchGuideInfo = ApiResult(json.origin, SearchGuideInfo::class.java).getOrThrow()
        Logger.i(TAG, "搜索引导：$searchGuideInfo")
        if (!searchGuideInfo.searchPlaceList.isNullOrEmpty()) {
            _searchPlaceList.postValue(searchGuideInfo.searchPlaceList)
        }
        if (!searchGuideInfo.searchWordsList.isNullOrEmpty()) {
            allList.add(
                SearchLabelInfo(
                    ResourceStringUtils.getMultiString(AppContextHolder.getContext(), StringIds.searchWordsTitle),
                    searchGuideInfo.searchWordsList.map { it.word }
                )
            )
        }
        // Needs at least three items; for example, 8 items yield 5 random ones numbered 1 to 5,
        // and 3 items yield all 3 numbered 1 to 3.
        if (!searchGuideInfo.searchRecList.isNullOrEmpty() &&
            searchGuideInfo.searchRecList.size > 2) {

            searchGuideInfo.searchRecList
                .shuffled()
                .take(5)
                .apply {
                    forEachIndexed { index, searchRecItem ->
                        searchRecItem.bookNumber = index + 1
                    }
                    allList.add(ResourceStringUtils.getMultiString(AppContextHolder.getContext(), StringIds.searchRecTitle))
                    allList.addAll(this)
                }
        }
        return@withContext allList
    }

    /**
     * 获取历史搜索词数据
     *
     */
    suspend fun getSearchHistoryData(): List<Any> = withContext(Dispatchers.IO) {
        val historyList = SearchDataBase.searchDao.queryWord()?.map { it.keyWord }
        updateHistoryData(historyList)
        return@withContext allList
    }

    /**
     * 加工展示历史搜索数据
     *
     * @param data 历史搜索数据
     */
    fun updateHistoryData(data: List<String>?) {
        // Dropping the old header first keeps repeat calls from stacking history labels, and a
        // null or empty list then leaves no history section.
        if (isHistoryHeaderAtTop()) {
            allList.removeAt(0)
        }
        if (data.isNullOrEmpty()) {
            return
        }
        allList.add(0, SearchLabelInfo(ResourceStringUtils.getMultiString(AppContextHolder.getContext(), StringIds.searchHistoryTitle), data))
    }
}
