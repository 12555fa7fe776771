/*
 * Loads paged book lists for a section or a tag and keeps every page fetched since the last
 * refresh merged into one result. dataType picks the endpoint and whether sectionId or tagId is
 * sent, so these fields should be set before loadData runs. hasMore then reads the paging info of
 * the returned data.
 */
package com.torbedor.readnovel.book.store.impl.fragment.tag

import android.os.Bundle
import app.bookstore.channel.plus
import app.bookstore.channel.hasMore
import app.net.api.ApiResult
import app.net.api.bindResponse
import app.repository.BaseDataRepository
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.book.store.impl.model.BookListData

class BookTagDataRepo : BaseDataRepository() {

    /**
     * This holds all pages merged since the last refresh, and its page info decides the next page
     * number.
     */
    private var lastData: BookListData? = null

    var dataType: String? = null

    var tagId: String? = null
    var sectionId: String? = null

    override suspend fun fetchData(from: Loadable.From, bundle: Bundle?): BookListData {
        // Any other dataType, including null, falls back to the tag search.
        val path = when (dataType) {
            "section" -> "/bookstore/open/section/books"
            else -> "/bookstore/open/search/tag"
        }
        val url = http().getHostPath() + path

        // next page to request; starts over on refresh
        val curPage = (if (from.isRefresh) 0 else lastData?.page?.curPage ?: 0) + 1

        val response = httpFetcher().fetch {
            this.url = url
            params = when (dataType) {
                "section" -> mutableMapOf("section_id" to sectionId, "page_num" to "$curPage")
                else -> mutableMapOf("tag" to tagId, "page_num" to "$curPage")
            }
        }
        // Status codes of 400 and above are thrown with the response attached, and no parsing is
        // attempted.
        if (response.code >= 400) {
            throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
        }
        val json: String = response.body.string
            ?: throw HttpParseException(-1, "HttpResponse \u89e3\u6790\u7ed3\u679c\u4e3anull").bindResponse(response)

        val data: BookListData = ApiResult(json, BookListData::class.java).getOrThrow()

        // The local copy lets the null check smart-cast. Example: with pages 1 and 2 held, a
        // load-more request fetches page 3 and merges it in, while a refresh replaces everything
        // with page 1.
        val lastData = lastData
        val combineData = if(from.isRefresh || lastData == null){
            data
        } else {
            lastData + data
        }

        this.lastData = combineData

        // Each book is given a reference to the full merged list, so it sees the newly added
        // pages.
        combineData.dataList?.forEach {
            it.channelBooks = combineData.dataList
        }

        return combineData
    }

    override fun hasMore(data: Any?): Boolean {
        return hasMoreData(data as BookListData)
    }

    protected fun hasMoreData(data: BookListData): Boolean {
        // If the page info is missing, there are no more pages.
        return data.page?.let { it.hasMore() } ?: false
    }
}
