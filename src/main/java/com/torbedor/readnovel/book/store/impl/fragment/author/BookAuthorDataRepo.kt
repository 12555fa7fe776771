/*
 * Builds a cold flow that fetches one author's books from the bookstore host, parses the body into
 * a list, numbers each entry and emits that list once. Nothing is requested until the flow is
 * collected, and flowOn runs the fetch and parsing on the IO dispatcher.
 */
package com.torbedor.readnovel.book.store.impl.fragment.author

import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.book.store.impl.model.AuthorBookInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import log.Logger
import app.net.api.ApiResult
import app.net.api.bindResponse

class BookAuthorDataRepo {

    suspend fun getAuthorBookList(author: String) = flow<List<AuthorBookInfo>> {
        Logger.i("AuthorBookRepo", "开始获取数据~")
        // 接口设置
        val apiHost: String = http().getHostPath()
        val apiPath: String = "/bookstore/open/author/books"
        val url: String = "$apiHost$apiPath"

        // 解析类型设置
        val type = object : TypeToken<List<AuthorBookInfo>>() {}.type

        // 参数设置
        val arrayMap: MutableMap<String, String?> = mutableMapOf("author_id" to author)

        // 发起请求
        val response = httpFetcher().fetch {
            this.url = url
            this.params = arrayMap
        }

        // 结果解析
        if (response.code >= 400) {
            // A status of 400 or higher ends the flow with an HttpResponseException holding that
            // code, bound to the response.
            val exception =
                HttpResponseException(response.code, "http code == " + response.code)
            throw exception.bindResponse(response)
        } else {
            // A null body string fails with HttpParseException code -1, also bound to the
            // response.
            val result = response.body.string
                ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
            val apiResult: ApiResult<List<AuthorBookInfo>> =
                ApiResult<List<AuthorBookInfo>>(result, type ?: List::class.java)
            val authorBookInfoList = apiResult.getOrThrow().apply {
                for (item in withIndex()) {
                    // Indexes are one-based and set on the items in place, so the third item gets
                    // 3.
                    item.value.index = item.index + 1
                }
            }
            Logger.i("AuthorBookRepo", "数据：" + authorBookInfoList.size)
            // Only one emission happens per collection.
            emit(authorBookInfoList)
        }
    }.flowOn(Dispatchers.IO)
}
