/*
 * Posts a sign-in request at most once per day and returns the parsed reward, or null when the
 * request is skipped or fails. WalletConfig.subscribeRewardNextDay holds the earliest time the
 * next request may be sent. isLoading is true while a request is in flight.
 */
package com.torbedor.readnovel.wallet.impl.manager

import log.Logger
import app.net.api.ApiResult
import app.net.api.bindResponse
import app.payment.DateUtils
import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.wallet.api.model.SignSubRewardNet
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import java.lang.reflect.Type

/**
 * Des:每天http请求
 */
object SignSubRewardManager {

    private const val TAG = "SignSubRewardManager"

    //签到接口
    private var signInUrl: String = http().getHostPath() + "/welfare/open/sign/in"

    var isLoading: Boolean = false

    suspend fun loadSignSubReward(): SignSubRewardNet? {
        // 每天只发送一次请求
        val now = System.currentTimeMillis()
        // Until the stored next-day time passes, every call returns null without touching the
        // network.
        if (now < WalletConfig.subscribeRewardNextDay) {
            Logger.d(TAG, "今日内不再发送请求")
            return null
        }

        var signSubReward: SignSubRewardNet? = null
        var signCode: Int = -1

        isLoading = true
        val type: Type = object : TypeToken<SignSubRewardNet>() {}.type
        var result: ApiResult<SignSubRewardNet>? = null
        try {
            //开始请求
            val response = httpFetcher().fetch {
                setUrl(signInUrl)
                setPostBody(mutableMapOf("source" to "app"))
            }
            // A status of 400 or above, or a null body, becomes an HttpException that the catch
            // below swallows, leaving result null.
            if (response.code >= 400) {
                throw HttpResponseException(response.code, "http code == " + response.code).bindResponse(response)
            }
            val body = response.body.string
                ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
            result = ApiResult(body, type)
        } catch (e: HttpException) {
            // 捕获请求错误和解析错误
        } finally {
            isLoading = false
        }
        // With no result, signCode stays -1 and the reward stays null.
        if (result != null) {
            signCode = result.code
            signSubReward = result.getOrNull(true)
        }
        Logger.d(TAG, "返回结果code = $signCode")

        if (signSubReward != null) {
            Logger.d(TAG, "返回结果：" + signSubReward)
            // The next-day gate advances only when a reward comes back with code 0, so any failure
            // lets the next call retry at once.
            if (signCode == 0) {
                WalletConfig.subscribeRewardNextDay = DateUtils.getNextDay()
            }
        }

        return signSubReward
    }
}
