/*
 * Posts a single-chapter purchase to the trade endpoint and parses the response body into a
 * ChapPayResult. It throws exceptions bound to the response when the status is 400 or higher or
 * the body string is null.
 */
package com.torbedor.eva.readUI.ui.fee.viewmodel

import android.app.Application
import app.chapter.charge.ChapPayResult
import app.net.api.ApiResult
import app.net.api.bindResponse
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.BaseViewModel

class SingleChapOrderViewModel(application: Application) : BaseViewModel(application) {


    /**
     * 单章付费
     * @param bookId 书籍id
     * @param chapIndex 章节索引 从0开始
     * @return app.chapter.charge.ChapPayResult?
     */
    suspend fun paySingleChap(bookId:Int,chapIndex:Int): ChapPayResult? {
        val url = http().getHostPath() + "/trade/open/order/pay/chapter"
        val result = httpFetcher().fetch {
            setUrl(url)
            setPostBody(
                mutableMapOf<String, String>().apply {
                    put("book_id", bookId.toString())
                    // chapIndex is zero-based but chapter_id is sent one-based, so index 0 goes
                    // out as "1".
                    put("chapter_id", (chapIndex+1).toString())
                    put("source", "")
                }
            )
        }

        // Error statuses throw rather than return null, so callers must catch
        // HttpResponseException; a null result comes only from ApiResult.getOrNull.
        if (result.code >= 400) {
            throw HttpResponseException(result.code, "http code == ${result.code}").bindResponse(result)
        }

        val content = result.body.string ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(result)
        return ApiResult(content, ChapPayResult::class.java).getOrNull()
    }
}
