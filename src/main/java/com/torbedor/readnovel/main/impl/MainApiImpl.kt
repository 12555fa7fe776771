/*
 * Serves the main tab queries and request signing from shared singleton state. Tab queries go to
 * HomeTabManager, where an index of -1 means that tab type is absent, and navigation goes to
 * MainActivity. makeSignMap builds signature headers from a request's body, query parameters, path
 * and a millisecond timestamp. It consults the gzipPaths set that addGzipPath fills.
 */
package com.torbedor.readnovel.main.impl

import androidx.lifecycle.MutableLiveData
import com.torbedor.app.net.api.http
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import com.torbedor.readnovel.main.impl.manager.UnreadMessageManager
import app.config.MainConfig
import log.Logger
import app.main.route.MainTabProvider
import app.config3.AppBuildInfo

object MainApiImpl : MainTabProvider {

    /**
     * A path must equal the string later passed to makeSignMap for its body to be left out of the
     * signature; the set ignores duplicates.
     */
    val gzipPaths = hashSetOf<String>()

    /**
     * Switches tabs only when a vip tab exists, and reports whether it did.
     */
    override fun goToVipTab(): Boolean {
        if (HomeTabManager.findIndexByType("vip") != -1) {
            MainActivity.gotoTab("vip")
            return true
        }
        return false
    }

    override fun gotoTab(homeTabType: String) {
        MainActivity.gotoTab(homeTabType)
    }

    override fun haveVIPTab(): Boolean {
        return HomeTabManager.findIndexByType("vip") != -1
    }

    override fun haveRewardTab(): Boolean {
        return HomeTabManager.findIndexByType("reward") != -1
    }

    override fun getBookStoreKey(): String {
        return HomeTabManager.getBookStoreKey()
    }

    override fun getPersonalKey(): String {
        return HomeTabManager.getPersonalKey()
    }

    override fun getCurrentTab(): String {
        return HomeTabManager.currentTab
    }

    override fun bookAdUnlockABTest(): Int {
        return MainConfig.bookAdUnlockABTest
    }

    override fun addGzipPath(path: String) {
        gzipPaths.add(path)
    }

    override fun getP3(): String {
        // Built from a fixed prefix, the app version code and a fixed suffix; version code 5 gives
        // "104564".
        var p3 = "104"
        p3 += AppBuildInfo.versionCode
        p3 += "64"
        return p3
    }

    override fun getUnreadMessageCount(): MutableLiveData<Int> {
        return UnreadMessageManager.unreadCount
    }

    override fun makeSignMap(
        path: String,
        params: Map<String, String>?,
        body: String?,
    ): Map<String, String> {
        // The same timestamp string goes into both the signed text and the X-SIG-Timestamp header,
        // so the two always match.
        val timestamp = System.currentTimeMillis().toString()
        val http = http()
        val clientKeyId = "RSA-SHA256"

        // An empty JSON object body is signed as an empty string
        val jsonBody = body?.takeIf { it != "{}" } ?: ""
        // Parameters keep their map order because sorting is off, and a null conversion becomes an
        // empty string.
        val paramsCustomer = http.convertParamsToUrl(params, sort = false) ?: ""

        // Bodies of gzip paths are left out of the signed string
        val stringToSign = if (path in gzipPaths) {
            "&${paramsCustomer}&${path}&${timestamp}"
        } else {
            "${jsonBody}&${paramsCustomer}&${path}&${timestamp}"
        }
        val signResult = http.sign(clientKeyId, stringToSign)
        Logger.i(
            "eva_net_sign",
            "签名信息--> \n 接口：$path \n 参数：$paramsCustomer \n 请求体：$jsonBody \n 待签名：$stringToSign \n 签名结果：${signResult}"
        )

        // X-AppId comes from the p29 URL parameter and is empty when that parameter is unset.
        return mapOf(
            "X-AppId" to (http.getUrlParam("p29") ?: ""),
            "X-SIG-Timestamp" to timestamp,
            "X-SIG-Alg" to clientKeyId,
            "X-SIG-Sign" to signResult,
        )
    }

}
