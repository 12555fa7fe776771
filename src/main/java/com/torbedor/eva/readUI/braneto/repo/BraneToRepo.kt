/*
 * Fetches one page of short book recommendations on the IO dispatcher, checks the raw HTTP
 * response and parses the body into BraneToBrowserData.
 */
package com.torbedor.eva.readUI.braneto.repo

import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import braneto.model.BraneToBrowserData
import app.net.api.ApiResult
import app.net.api.ResponseBinder.bindResponse

object BraneToRepo {


    private const val BOOK_LIST_PATH = "/bookstore/open/short_book_recommend"

    val bookListPath: String
        get() = BOOK_LIST_PATH

    /** 获取短篇推荐书籍列表，网络请求异常时返回 null */
    suspend fun getBraneToList(
        bookId: Int,
        lastId:String,
        pageSize: Int = 10,
        filterBookId: String
    ): BraneToBrowserData? = withContext(Dispatchers.IO) {
        val url = http().getHostPath() + bookListPath
        // An HttpException caught here turns the whole result into null. Errors raised later by
        // ApiResult parsing are outside the try and propagate.
        val parseData = try {
            val httpResponse = httpFetcher().fetch {
                this.url = url
                params = mutableMapOf<String, String?>().apply {
                    this["filter_book_id"] = filterBookId
                    this["book_id"] = bookId.toString()
                    this["last_id"] = lastId
                    // All params are sent as strings, and pageSize defaults to 10.
                    this["page_size"] = pageSize.toString()
                }
            }
            // Any status of 400 or above, such as 404, is thrown with the response bound to the
            // exception. A null body is thrown the same way.
            if (httpResponse.code >= 400) {
                throw bindResponse(HttpResponseException(httpResponse.code, "http code == ${httpResponse.code}"), httpResponse)
            }
            httpResponse.body.string
                ?: throw bindResponse(HttpParseException(-1, "HttpResponse 解析结果为null"), httpResponse)
        } catch (e: HttpException) {
            null
        }
        parseData?.let { ApiResult(it, BraneToBrowserData::class.java) }?.getOrThrow()
    }
}
