/*
 * Requests fee or unlock data for a chapter or a range of chapters, then reports the parsed result
 * or a failure through BadgeHandler.ServiceCallback. getFee starts a GlobalScope coroutine on
 * Dispatchers.IO and returns at once, so both callbacks run on an IO thread, not the main thread.
 * The request body depends on the intent's fee type and on whether the book is listed in the
 * shared braneToIds set. Every error is turned into one failure result that carries the stack
 * trace as text.
 */
package com.torbedor.eva.read.fee

import config.ApiUrls
import feecore.BadgeHandler
import fee.FeeIntent
import app.config3.PutUserManager
import app.net.api.ApiResult
import app.net.api.ResponseBinder.bindResponse
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.eva.read.fee.model.NewFeeResultBean
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.AbsFeeResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger
import java.io.PrintWriter
import java.io.StringWriter

/**
 * 付费接口服务，负责网络请求获取付费数据
 */
class FeeCustomServiceProvider : BadgeHandler<FeeIntent> {

    override fun getFee(intent: FeeIntent, callback: BadgeHandler.ServiceCallback?) {
        GlobalScope.launch(context = Dispatchers.IO) {
            try {
                val unLockAdUrl = ApiUrls.URL_CHAP_FEE_PREVIEW
                // The block builds a POST form, so the log line runs as part of building the
                // request, not after it is sent.
                val response = httpFetcher().fetch {
                    url = unLockAdUrl
                    Logger.i("Fee unLockAd", "Fee start:${intent.chapId}")
                    val isBraneTo = braneToIds.contains(intent.bookId)
                    val args = mutableMapOf<String, String>()
                    args["book_id"] = intent.bookId.toString()
                    args["put_user"] = PutUserManager.buildPutUserStringParam()
                    when (intent.feeType) {
                        AbsFeeIntent.FeeType.CHAP -> {
                            args["download_type"] = "2"
                            // The server receives chapId plus one; for example, chapId 4 is sent
                            // as "5".
                            args["chapter_id"] = (intent.chapId + 1).toString()
                            if (intent.isAutoFee) {
                                args["auto"] = "1"
                            }
                        }

                        AbsFeeIntent.FeeType.PACK -> {
                            args["download_type"] = "15"
                            if (intent.chapCount > 0) {
                                args["start_id"] = (intent.chapId + 1).toString()
                                // With chapId 4 and chapCount 10, this sends a start_id of 5 and
                                // an end_id of 15. When chapCount is zero or less, only start_id
                                // is sent.
                                args["end_id"] = (intent.chapId + intent.chapCount + 1).toString()
                            } else {
                                args["start_id"] = (intent.chapId + 1).toString()
                            }
                        }

                        else -> {}
                    }
                    // This check comes after the when block, so a short book's download_type of
                    // "5" overrides the chapter and pack values.
                    if (isBraneTo) {
                        args["download_type"] = "5"
                    }
                    setPostBody(args)
                }
                // HTTP errors, a null body, and a failed ApiResult parse all throw here, so the
                // single catch below handles every failure the same way.
                if (response.code >= 400) {
                    throw bindResponse(
                        HttpResponseException(response.code, "http code == ${response.code}"),
                        response
                    )
                }
                val body: String = response.body.string
                    ?: throw bindResponse(HttpParseException(-1, "HttpResponse 解析结果为null"), response)
                val res = ApiResult(body, NewFeeResultBean::class.java).getOrThrow()
                // When callback is null the request still runs, but its result is thrown away.
                callback?.onSuccess(res, intent)
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.onFail(FeeResult(AbsFeeResult.FeeStatus.FAIL).apply {
                    failReason = AbsFeeResult.FailReason.FEE_API_FETCH_ERR
                    failDetail = e.formatStackTrace()
                }, intent)
            }
        }
    }

    override fun cancelFee(_fee: FeeIntent?) {
    }

    /**
     * Returns an empty string for null. The flush makes sure everything PrintWriter has buffered
     * has reached the StringWriter before it is read.
     */
    private fun Throwable?.formatStackTrace(): String {
        if (this == null) {
            return ""
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    companion object {
        /**
         * This set is shared by every instance and is read from IO threads during getFee; adding a
         * book id changes which download_type is sent for that book.
         */
        val braneToIds: HashSet<Int> = hashSetOf()
    }
}
