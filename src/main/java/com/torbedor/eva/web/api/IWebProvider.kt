/*
 * Declares the host-app services that web pages and web screens call: navigation to H5 pages, the
 * store or the login screen, user and login state, signed request headers, WeChat results and ad
 * transactions. Callers get the implementation at runtime from the router through insOrNull. It
 * can be null, so every call site must handle a missing provider. Listeners that outlive one call
 * are held by key, through addWebCallBack and removeWebCallBack or through a login callback.
 */
package com.torbedor.eva.web.api

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull
import callback.AdTransactCallback
import callback.WebCallback
import org.json.JSONObject
import java.io.Serializable

interface IWebProvider : IProvider {
    companion object {
        @JvmStatic
        fun insOrNull(): IWebProvider? = IWebProvider::class.insOrNull("/main/web/provider/")
    }

    fun downLoadApp(intent: Bundle?, activity: WebView?)
    fun gotoPlayPage(source: String, postId: String, bundle: Bundle?)
    /**
     * Only Kotlin callers can rely on the default arguments. Java callers must pass all five
     * values.
     */
    fun startToH5(
        url: String, title: String? = null,
        showProgress: Boolean = true,
        statusType: String? = null,
        context: Context? = null
    )

    fun startToDialogH5(url: String, module: String? = null,
                        isFullScreen: Boolean = true, orientation: String? = null,
                        context: Context? = null)

    fun processUrl(url: String)
    fun weixinResultCallBack(errorCode: Int, requestCode: Int, bundle: Bundle): Boolean
    fun reportCustomErr(msg: String?, type: String?, p: HashMap<String, String>?)
    fun jumpToStore(type: Int)
    fun getUserInfo(): JSONObject
    fun updateUserInfo(key: String, value: Any)
    fun isLogin(): Boolean
    fun jumpToLogin(bundle: Bundle, enterAnim: Boolean, callback: ProviderLoginCallback)
    fun getSensorsData(type: Any): String

    fun updateOrderVerification()
    fun setOriginPageInfo(originPageInfo: Any)
    fun getOriginPageInfo(): String
    /**
     * A callback is stored under its key, and removeWebCallBack must be given the same key to drop
     * it.
     */
    fun addWebCallBack(key: String, webCallback: WebCallback)
    fun removeWebCallBack(key: String)
    fun webRetryClick(callback: (Boolean) -> Unit)
    fun getRiskId(): String
    // 获取平台的UA
    fun getWebUAName(): String

    /**
     * By default the headers are computed with no body and with signVip false.
     */
    fun getSignHeaders(
            url: String,
            params: Map<String, String>?,
            body: String? = null,
            signVip: Boolean = false
    ): Map<String, String>
    fun adTransact(bundle: Bundle?, adTransactCallback: AdTransactCallback?)
    // 书架上是否有书
    fun hasCollectBook(): Boolean

    fun getCalendarsInfo(): JSONObject

    //获取微信APPId
    fun getWeixinAppId(): String

    fun checkState(key: String): Int

    /**
     * The callback is Serializable, so whatever it captures must also be serializable. Its result
     * object may be null.
     */
    interface ProviderLoginCallback : Serializable {
        fun onLoginResult(obj: JSONObject?)
    }
}
