/*
 * Fetches a chapter fee preview from the server and reports it through a callback. getFee builds
 * POST form parameters from the FeeIntent and runs the request on the IO dispatcher in
 * GlobalScope. It parses the body into a FeeResultBean and calls onSuccess; any failure along the
 * way becomes a FAIL FeeResult passed to onFail. Callbacks run on that background thread, not on
 * the caller's thread.
 */
package com.torbedor.component.reader.impl

import feecore.BadgeHandler

import config.ApiUrls

import fee.FeeIntent

import app.net.api.ApiResult

import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.component.reader.impl.fee.bean.FeeResultBean
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.AbsFeeResult
import com.torbedor.utils.LOG

import java.io.PrintWriter
import java.io.StringWriter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FeeServiceAPIProvider : BadgeHandler<FeeIntent> {
    /**
     * Renders the full stack trace as text for the failure detail; a null throwable gives an empty
     * string.
     */
    private fun getStackTraceString(ex :  Throwable?): String {
        if(ex == null) return ""
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        ex.printStackTrace(pw)
        pw.flush()
        val str = sw.toString()
        return str
    }

    override fun getFee(intent: FeeIntent, callback: BadgeHandler.ServiceCallback?) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val request = httpFetcher().fetch {
                    setUrl(ApiUrls.URL_CHAP_FEE_PREVIEW)
                    LOG.I("Fee", "Fee start:${intent.chapId}")
                    val map = mutableMapOf<String, String>()
                    map["book_id"] = "${intent.bookId}"
                    when(intent.feeType) {
                        AbsFeeIntent.FeeType.CHAP -> {
                            map["download_type"] = "2"
                            // The request sends one more than chapId, so chapId 4 becomes
                            // chapter_id 5.
                            map["chapter_id"] = "${intent.chapId + 1}"
                            if (intent.isAutoFee) {
                                map["auto"] = "1"
                            }
                        }
                        AbsFeeIntent.FeeType.PACK -> {
                            map["download_type"] = "15"
                            if (intent.chapCount > 0) {
                                // For a pack of 3 starting at chapId 4, start_id is 5 and end_id
                                // is 8. With no positive count, only start_id is sent.
                                map["start_id"] = "${intent.chapId + 1}"
                                map["end_id"] = "${intent.chapId + intent.chapCount + 1}"
                            } else {
                                map["start_id"] = "${intent.chapId + 1}"
                            }
                        }
                    }
                    setPostBody(map)
                }
                // A status of 400 or above is thrown so that it reaches the same failure path as
                // parse errors.
                if(request.code >= 400) {
                    throw HttpResponseException(request.code)
                }
                val body: String = request.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null")
                val result = ApiResult(body, FeeResultBean::class.java).getOrThrow()
                callback?.onSuccess(result, intent)
            } catch (e: Exception) {
                e.printStackTrace()
                val result: AbsFeeResult = FeeResult(AbsFeeResult.FeeStatus.FAIL)
                result.failReason = AbsFeeResult.FailReason.FEE_API_FETCH_ERR
                result.failDetail = getStackTraceString(e)
                callback?.onFail(result, intent)
            }
        }
    }

    override fun cancelFee(intent: FeeIntent?) {

    }
}
