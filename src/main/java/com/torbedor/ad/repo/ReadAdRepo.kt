/*
 * Fetches ad configuration entries from the ad-check endpoint and returns them as a typed list, or
 * null when the request fails. getReadAdConfig runs on the IO dispatcher, builds the URL from the
 * PHP host path plus adPath, sends ad_type and the app platform id, and hands the body to
 * ApiResult for parsing.
 */
package com.torbedor.ad.repo

import adconfig.AdConfig2
import app.config3.AppBuildInfo
import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.net.api.ApiResult
import app.net.api.bindResponse

object ReadAdRepo {
    private val adCheckPath = "/trade/open/ad/ad_check"

    /**
     * 用来使用的地址
     *
     */
    val adPath get() = adCheckPath

    suspend fun getReadAdConfig(adType:String = "all"): List<AdConfig2>? = withContext(Dispatchers.IO) {
        val path = http().getHostPath() + adPath
        // TypeToken keeps the generic List<AdConfig2> type, which erasure would otherwise lose.
        val type = object : TypeToken<List<AdConfig2>>() {}.type
        // fetch the raw json and wrap it for typed parsing; any HttpException yields null
        val res = try {
            val response = httpFetcher().fetch {
                url = path
                params = mutableMapOf("ad_type" to adType,"app_id" to AppBuildInfo.netAppPlatformId)
            }
            // Status codes 400 and above are thrown as HttpResponseException and caught below, so
            // callers get null instead of an error body. Only HttpException is caught, so any
            // other exception still reaches the caller.
            if (response.code >= 400) {
                throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
            }
            val json = response.body.string
                ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
            ApiResult<List<AdConfig2>>(json, type)
        } catch (e: HttpException) {
            null
        }
        res?.getOrNull()
    }
}
