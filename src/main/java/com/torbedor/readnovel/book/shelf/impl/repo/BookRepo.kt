/*
 * Fetches one book's detail from the bookstore endpoint and turns it into a parsed model, reducing
 * every failure to null so callers only test for absence. requestBookDetail builds the URL from
 * the configured host, sends book_id as a string parameter, rejects HTTP status 400 and above or a
 * null body, then parses the text through ApiResult.
 */
package com.torbedor.readnovel.book.shelf.impl.repo

import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import app.bookshelf.inner.BookDetailModel
import app.net.api.ApiResult
import app.net.api.bindResponse
import kotlin.coroutines.cancellation.CancellationException

object BookRepo {

    suspend fun requestBookDetail(bookId: Int): BookDetailModel? {
        // Ids of 0 or below return null before any request is sent.
        if (bookId <= 0) return null
        return try {
            val path = http().getHostPath() + "/bookstore/open/book/detail"
            // Network failures yield no result instead of propagating
            val result: ApiResult<BookDetailModel>? = try {
                val response = httpFetcher().fetch {
                    url = path
                    params = mutableMapOf("book_id" to bookId.toString())
                }
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == " + response.code)
                        .bindResponse(response)
                }
                val text: String = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                ApiResult(text, BookDetailModel::class.java)
            } catch (e: HttpException) {
                null
            }
            result?.getOrNull()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

}
