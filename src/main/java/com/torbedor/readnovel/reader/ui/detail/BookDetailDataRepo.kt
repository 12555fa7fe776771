/*
 * Fetches one book's detail for the bookId field from the bookstore detail endpoint and returns it
 * as a BookDetailModel. It throws on an HTTP error status, a null body, or a failed parse.
 */
package com.torbedor.readnovel.reader.ui.detail

import android.os.Bundle
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.api.Loadable
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import app.net.api.ApiResult
import app.net.api.ResponseBinder
import app.repository.BaseDataRepository

class BookDetailDataRepo : BaseDataRepository() {
    /**
     * Set this before loadData runs, because the default 0 is sent as book_id "0".
     */
    var bookId: Int = 0

    override suspend fun fetchData(from: Loadable.From, params: Bundle?): BookDetailModel {
        val url = "${http().getHostPath()}/bookstore/open/book/detail"
        val response = httpFetcher()
            .fetch {
                setUrl(url)
                setParams(mutableMapOf("book_id" to "$bookId"))
            }
        // For example, a 404 throws "http code == 404" with the response bound to the exception.
        if (response.code >= 400) {
            throw ResponseBinder.bindResponse(
                HttpResponseException(response.code, "http code == ${response.code}"),
                response
            )
        }
        val body = response.body.string
            ?: throw ResponseBinder.bindResponse(
                HttpParseException(-1, "HttpResponse 解析结果为null"),
                response
            )
        // The return type is non-null, so callers get either a parsed model or an exception.
        return ApiResult(body, BookDetailModel::class.java).getOrThrow()
    }

}
