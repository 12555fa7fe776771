/*
 * Fetches the currently available welfare reward over HTTP on the IO dispatcher. The parsed model
 * goes both to the caller and to one optional shared callback. The callback is a single slot on a
 * singleton, so setting it replaces any earlier listener, and it stays set until clearCallback is
 * called. Every failure path gives null to both the caller and the callback.
 */
package com.torbedor.readnovel.welfare.impl.repo

import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.welfare.impl.model.RewardModel

import app.net.api.ApiResult
import app.net.api.bindResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import log.Logger

object RewardRepo {

    private var callback: ((RewardModel?) -> Unit)? = null

    fun setCallback(callback: (model: RewardModel?) -> Unit) {
        this.callback = callback
    }

    fun clearCallback() {
        this.callback = null
    }

    suspend fun getAvailableReward(): RewardModel? {
        Logger.d("RewardRepo", "getAvailableReward")
        return withContext(Dispatchers.IO) {
            try {
                val requestUrl = http().getHostPath() + "/welfare/open/task/bonus/available"
                // HTTP failures yield no result instead of an error
                val apiResult: ApiResult<RewardModel>? = try {
                    val response = httpFetcher().fetch {
                        url = requestUrl
                        method = Method.GET
                    }

                    // A status of 400 or above becomes an HttpResponseException, and the inner
                    // catch turns it into a null result.
                    if (response.code >= 400) {
                        val httpResponseException = HttpResponseException(
                            response.code,
                            "http code == ${response.code}"
                        )
                        throw httpResponseException.bindResponse(response)
                    }
                    val body = response.body
                    val text = body.string
                    if (text == null) {
                        val httpParseException = HttpParseException(
                            -1,
                            "HttpResponse 解析结果为null"
                        )
                        throw httpParseException.bindResponse(response)
                    }
                    // Parses the body text into an ApiResult. Exceptions from this step that are
                    // not HttpException skip the inner catch and reach the outer one.
                    ApiResult<RewardModel>(text, RewardModel::class.java)
                } catch (e: HttpException) {
                    null
                }
                val model = apiResult?.getOrNull()
                // Runs on the IO thread before the caller resumes, and passes null when apiResult
                // is null.
                callback?.invoke(model)
                model
            } catch (e: Exception) {
                Logger.d("RewardRepo", "getAvailableReward Exception: ${e.message}")
                // Listeners are still notified, with null, when an unexpected exception escapes
                // the request.
                callback?.invoke(null)
                null
            }
        }
    }
}
