/*
 * Fetches keyword search results page by page and keeps the merged result across calls so paging
 * can continue. loadSearchData builds the request on the IO dispatcher, parses the body into a
 * SearchResultInfo, then hands it to buildResultList. buildResultList merges it with lastResult,
 * stores the result and turns it into a display list. hasMore reads that same stored result, so it
 * only answers meaningfully after a load has succeeded.
 */
package com.torbedor.readnovel.search.impl.model.repo

import android.os.Bundle
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.api.Loadable
import app.net.api.ApiResult
import app.net.api.bindResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import app.search.model.BookStoreJumpItem
import app.search.model.SearchResultInfo
import app.search.model.plus

/**
 * 搜索结果数据仓库，负责搜索结果的获取、分页和结果合并
 */
internal class SearchResultRepo {

    /**
     * 上次搜索的结果，用于分页加载时合并
     */
    private var lastResult: SearchResultInfo? = null

    /**
     * 加载搜索数据
     */
    suspend fun loadSearchData(from: Loadable.From, bundle: Bundle?): List<Any> {
        return withContext(Dispatchers.IO) {
            Logger.d("SearchResultRepo", "开始获取搜索结果")

            val searchWord = bundle?.getString("key_search_word")
            val url = "${http().getHostPath()}/bookstore/open/search/keyword"

            val response = httpFetcher().fetch {
                this.url = url
                // A refresh, or having no earlier result, requests page 1; otherwise the next page
                // is requested, e.g. stored pageName 2 asks for page 3.
                val page = (if (from.isRefresh || lastResult == null) {
                    0
                } else {
                    lastResult?.pageInfo?.pageName ?: 0
                }) + 1

                params = mutableMapOf(
                    "page_num" to page.toString(),
                    "keyword" to searchWord,
                    "page_size" to "20"
                )
            }

            // Any status of 400 or above stops here, before lastResult is touched, so a failed
            // page leaves paging state as it was.
            if (response.code >= 400) {
                throw HttpResponseException(response.code, "http code == ${response.code}")
                    .bindResponse(response)
            }
            // 响应体先按字符串读取，再解析为搜索结果
            val body = response.body.string
                ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
            val searchInfo = ApiResult(body, SearchResultInfo::class.java).getOrThrow()

            Logger.d("SearchResultRepo", "获取搜索结果数据 : ${searchInfo}")

            // 将服务端获取到的数据打包为合适的数据集合
            buildResultList(searchInfo, from, searchWord)
        }
    }

    /**
     * 根据搜索结果构建数据集合
     * @param searchResultInfo 搜索结果
     * @param from 触发场景
     * @param searchWord 搜索词
     * @return 搜索结果集合
     */
    private fun buildResultList(
        searchResultInfo: SearchResultInfo,
        from: Loadable.From,
        searchWord: String?
    ): List<Any> {
        // 如果是分页加载，需要与上次的结果进行合并
        var finalResult = searchResultInfo
        // The merge happens only after a successful parse, and a refresh drops the old result
        // entirely.
        if (!from.isRefresh && lastResult != null) {
            finalResult = lastResult!!.plus(finalResult)
        }
        lastResult = finalResult

        // 组装分页数据
        val searchList: List<Any> = if (finalResult.searchResultList.isNullOrEmpty()) {
            // The counter numbers the recommendations 1 to 5.
            var bookNumber = 0
            // 搜索结果为空页面，需要推荐书籍列表
            val recommendBooks =
                finalResult.searchRecList?.shuffled()?.take(5)?.apply {
                    forEach { bookInfo ->
                        bookInfo.bookType = "wujieguotuijian"

                        bookInfo.bookNumber = ++bookNumber
                    }
                }
            // The jump item always comes first, even when there are no recommendations, so an
            // empty search never yields an empty list.
            mutableListOf<Any>().apply {
                add(BookStoreJumpItem())
                recommendBooks?.let { addAll(it) }
            }
        } else {
            var bookNumber = 0
            // Numbering runs over the whole merged list, so after a 20-item first page the second
            // page continues at 21.
            finalResult.searchResultList?.forEach { searchItem ->
                searchItem.searchTerms = searchWord

                bookNumber++
                searchItem.bookNumber = bookNumber
            }

            finalResult.searchResultList ?: emptyList()
        }

        return searchList
    }

    /**
     * 是否有更多数据
     */
    fun hasMore(): Boolean {
        val last = lastResult ?: return false
        // A missing pageName or totalPage counts as 0, e.g. page 3 of 5 gives true, and page 5 of
        // 5 gives false.
        if (last.pageInfo?.pageName ?: 0 < last.pageInfo?.totalPage ?: 0) {
            return true
        }
        return false
    }

    companion object {}
}
