/*
 * Fetches category search results filtered by status, tags and category ids, and builds them up
 * page by page across calls. loadData works out the next page from the cached listData, merges new
 * results onto it unless refreshing, and stores the result back. hasMore then reads that result's
 * page info. Callers set status, tag and category before loading.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category

import android.os.Bundle
import app.repository.BaseDataRepository
import app.bookstore.channel.hasMore
import app.bookstore.channel.plus
import app.net.api.ApiResult
import app.net.api.bindResponse
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.book.store.impl.model.BookListData
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo

class BookCategoryDataRepo : BaseDataRepository() {

    var status: String? = null
    var tag: String? = null
    var category: CategoryInfo? = null

    private var listData: BookListData? = null

    override suspend fun fetchData(from: Loadable.From, bundle: Bundle?): Any? {
        val url = "${http().getHostPath()}/bookstore/open/search/category"
        val response = httpFetcher().fetch {
            setUrl(url)

            // The page_num is "1" on refresh or first load, otherwise the cached curPage plus one
            // (curPage 2 gives "3"). The category_ids falls back to an empty string when no
            // category is set.
            params = (
                mutableMapOf(
                    "status" to this@BookCategoryDataRepo.status,
                    "tags" to this@BookCategoryDataRepo.tag,
                    "category_ids" to (this@BookCategoryDataRepo.category?.ids ?: ""),
                    "page_num" to ((if (from.isRefresh || this@BookCategoryDataRepo.listData == null) {
                        0
                    } else {
                        this@BookCategoryDataRepo.listData?.page?.curPage ?: 0
                    }) + 1).toString(),
                )
            )
        }
        // Any code of 400 or above throws with the response bound, so no partial data is returned.
        if (response.code >= 400) {
            throw HttpResponseException(response.code, "http code == " + response.code).bindResponse(response)
        }
        val body = response.body.string
            ?: throw HttpParseException(-1, "HttpResponse \u89e3\u6790\u7ed3\u679c\u4e3anull").bindResponse(response)

        val listData: BookListData = ApiResult<BookListData>(body, BookListData::class.java).getOrThrow().let { data ->
            // 更新逻辑
            val oldListData = this@BookCategoryDataRepo.listData

            // Merge onto the cache only when paging on with an existing cache. A refresh discards
            // it.
            if (!from.isRefresh && oldListData != null) {
                oldListData + data
            } else {
                // 刷新的情况
                data
            }
        }.also {
            // Caching here is what advances the next page number.
            this@BookCategoryDataRepo.listData = it
        }

        // Each book gets a reference to the whole merged list.
        listData.dataList?.forEach {
            it.channelBooks = listData.dataList
        }

        return listData
    }

    override fun hasMore(data: Any?): Boolean {
        return hasMorePages(data as BookListData)
    }

    /**
     * Returns false when the page info is null.
     */
    protected fun hasMorePages(data: BookListData): Boolean {
        return data.page?.let {
            it.hasMore()
        } == true
    }
}
