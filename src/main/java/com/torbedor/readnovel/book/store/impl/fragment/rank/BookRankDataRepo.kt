/*
 * Loads one page of a ranking's book list over HTTP and merges it into the pages already cached in
 * memory. loadData derives the page number from cachedData, throws on an error status or missing
 * body, parses the result, then either replaces or appends to the cache. hasMore judges the merged
 * data's page info, and restoreDataFromBundle reads saved data back. Set rankId before loading,
 * since its string form is sent as ranking_id.
 */
package com.torbedor.readnovel.book.store.impl.fragment.rank

import android.os.Bundle
import app.bookstore.channel.plus
import app.bookstore.channel.hasMore
import app.net.api.ApiResult
import app.net.api.ResponseBinder
import app.repository.BaseDataRepository
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.book.store.impl.model.BookListData

class BookRankDataRepo() : BaseDataRepository() {
    private var cachedData: BookListData? = null
    var rankId: Int? = null

    override fun getLogTag(): String = "排行 $rankId"

    override suspend fun fetchData(from: Loadable.From, since: Bundle?): BookListData {
        val url = http().getHostPath() + "/bookstore/open/rank/books"
        val response = httpFetcher().fetch {
            this.url = url
            // Next page after the cached one, or the first page on refresh
            val page: Int = if (!from.isRefresh && cachedData != null) (cachedData?.page?.curPage ?: 0) + 1 else 1
            params = mutableMapOf(
                "ranking_id" to rankId.toString(),
                "page_num" to page.toString()
            )
        }

        // Any status of 400 or higher throws, with the response bound to the exception.
        if (response.code >= 400) {
            throw ResponseBinder.bindResponse(
                HttpResponseException(response.code, "http code == ${response.code}"),
                response
            )
        }
        val body: String = response.body.string
            ?: throw ResponseBinder.bindResponse(HttpParseException(-1, "HttpResponse 解析结果为null"), response)

        val result = ApiResult<BookListData>(body, BookListData::class.java).getOrThrow().let {
            //分页数据，拼接进行缓存
            var merge = if (from.isRefresh || cachedData == null) it else {
                cachedData!! + it
            }
            // Kept so the next non-refresh load appends after this merged result.
            cachedData = merge
            //合并后的所有书籍放入每一本书中
            merge.dataList?.forEach { book ->
                book.channelBooks = merge.dataList
            }
            merge
        }
        return result
    }

    override fun hasMore(data: Any?): Boolean {
        // The data must not be null here, or this throws.
        return hasMorePages(data as BookListData)
    }

    protected fun hasMorePages(data: BookListData): Boolean {
        val page = data.page
        // Reports no more pages when the page info is missing.
        return page != null && page.hasMore()
    }

    override fun restoreDataFromBundle(bundle: Bundle): BookListData? {
        val since1 = bundle.getParcelable<BookListData>("_cache_data")
        return since1
    }
}
