/*
 * Fetches up to ten suggestions for the typed keyword through BaseDataRepository's fetchData hook.
 * There is no page parameter, and hasMore is always false, so each keyword is a single request.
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
import app.repository.BaseDataRepository
import app.search.model.SearchSugInfo
import app.search.model.SearchSugItem

/**
 * 搜索联想数据仓库，负责与服务端交互，获取搜索联想列表数据
 */
class SearchSugRepo : BaseDataRepository() {

    override suspend fun fetchData(from: Loadable.From, bundle: Bundle?): List<SearchSugItem> {
        val searchWord = bundle?.getString("key_search_word")
        val url = "${http().getHostPath()}/bookstore/open/search/suggest"

        val response = httpFetcher().fetch {
            this.url = url

            params = mutableMapOf(
                "keyword" to searchWord,
                "page_size" to "10"
            )
        }

        // Statuses of 400 and above become an HttpResponseException carrying the response.
        if (response.code >= 400) {
            throw HttpResponseException(response.code, "http code == ${response.code}")
                .bindResponse(response)
        }
        // 响应体先按字符串读取，再解析为联想数据
        val body = response.body.string
            ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
        // The body is parsed into SearchSugInfo. Only its suggestion list is returned, and a
        // response without that list ends the call with an exception.
        val searchSugInfo = ApiResult(body, SearchSugInfo::class.java).getOrThrow()

        // 这里返回的是联想对象集合
        return searchSugInfo.searchSugList!!
    }

    /**
     * 联想列表始终没有更多数据
     */
    override fun hasMore(data: Any?): Boolean {
        return false
    }

    companion object {}
}
