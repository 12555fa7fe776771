/*
 * Sets up the app-wide network layer when the module starts, then sends one warm-up request.
 * initInner installs a NetConfig that resolves DNS through DnsService and adds the form-to-JSON
 * and APM interceptors to the OkHttp builder. The same config appends common params, signs headers
 * from the URL and request params, forwards logs, reports slow calls and registers
 * ErrorCodeInterceptor. Once the config is installed, the code pings the host path on an IO
 * coroutine and only logs failures. ErrorCodeInterceptor reads the X-Error-Code header of each
 * response and may start a background account registration or show a toast, always returning the
 * response unchanged.
 */
package com.torbedor.readnovel.init.http

import android.app.Application
import android.net.Uri
import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation
import analytics.TraceEvent
import api.SettingsProvider
import appcontext.AppContextHolder
import common.ToastUtils
import app.config3.AppBuildInfo
import app.http.DnsService
import app.init.ModuleInitializer
import log.Logger
import app.main.route.MainTabProvider
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import app.net.api.HttpResponse
import app.net.api.ResponseBinder
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import app.net.impl.HttpInterceptor
import app.net.impl.convertMapToParams
import app.net.impl.NetConfig
import app.network.NetworkInfoEvent
import app.res.StringIds
import net.landevex.FormToJsonInterceptor
import com.torbedor.readnovel.common.account.account
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object HttpInit : ModuleInitializer() {
    override fun initInner(app: Application) {
        NetConfig.init(NetConfig().apply {
            enableLog = AppBuildInfo.logDebug
            logTag = "eva_net"
            // When no DnsService instance exists, the resolver lambda yields null instead of an
            // address list.
            dns { DnsService.instOrNull()?.resolve(it) }
            customOkHttpClient {
                //添加 FormToJsonInterceptor
                it.addInterceptor(FormToJsonInterceptor())

                //增加apm功能
                OkHttp3Instrumentation.build(it)
            }
            onAppendP(AppendParams::appendP)
            // Signing only happens when a MainTabProvider instance exists; otherwise the request
            // goes out with no sign headers.
            onSignHeaders { url, params, builder ->
                val uri = Uri.parse(url)
                MainTabProvider.insOrNull()?.run {
                    val path = uri.path ?: ""
                    // Builds a map from the URL's own query string. A URL with no query gives an
                    // empty map, and a repeated key keeps the value returned by getQueryParameter.
                    val parMap = mutableMapOf<String, String>().apply {
                        uri.queryParameterNames?.let { set ->
                            for (key in set) {
                                put(key, uri.getQueryParameter(key))
                            }
                        }
                    }
                    // The URL path, its query map and the request params are signed together; a
                    // null result adds no headers.
                    makeSignMap(path, parMap, convertMapToParams(params))?.let {
                        builder.appendHeaders(it)
                    }

                }

            }
            onLog { level, tag, msg, err ->
                Logger.log(level, tag, msg, err)
            }
            addInterceptor(ErrorCodeInterceptor)
            onLinkMonitor { linkData ->
                Logger.i(
                    "LinkMonitor",
                    "【${linkData.index}】Code：${linkData.responseCode}，耗时：${linkData.callCost}，url：${linkData.url}"
                )
                //满足一个条件触发上报：耗时大于 1000
                if (linkData.callCost > 1000) {
                    // Parsing the URL and reporting are wrapped so that a malformed URL or a
                    // reporting failure is only logged and the request callback is not disturbed.
                    try {
                        val uri = Uri.parse(linkData.url)
                        val event = NetworkInfoEvent(
                            linkData.netType,
                            linkData.index,
                            linkData.ua,
                            "${uri.scheme}://${uri.host}${uri.path}",
                            linkData.url,
                            linkData.requestMethod,
                            linkData.isHttps,
                            linkData.ip,
                            linkData.port,
                            linkData.isProxy,
                            linkData.protocol,
                            linkData.dnsResult,
                            linkData.tlsHandshakeInfo,
                            linkData.requestBodyByteCount,
                            linkData.responseBodyByteCount,
                            linkData.responseCode,
                            linkData.dnsCost,
                            linkData.tcpCost,
                            linkData.tlsCost,
                            linkData.connectTotalCost,
                            linkData.requestHeaderCost,
                            linkData.requestBodyCost,
                            linkData.requestTotalCost,
                            linkData.responseHeaderCost,
                            linkData.responseBodyCost,
                            linkData.responseTotalCost,
                            linkData.callCost
                        )
                        TraceEvent.report(event)
                    } catch (e: Exception) {
                        Logger.e("HttpInit", "NetworkInfoEvent Exception", e)
                    }
                }
            }

        })
        val url = http().getHostPath()
        // Fire-and-forget scope that nothing cancels, so the ping runs once per initInner call and
        // its outcome never reaches the caller.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                Logger.e("HttpInit", "接口预热 ping~~~")
                val response = httpFetcher().fetch { setUrl("$url/ping") }
                // Status codes of 400 and above become an HttpResponseException bound to the
                // response, which the catch below only logs.
                if (response.code >= 400) {
                    throw ResponseBinder.bindResponse(
                        HttpResponseException(response.code, "http code == ${response.code}"),
                        response
                    )
                }
                val body: String? = response.body.string
                // A null body is treated as a parse failure with code -1, so a 2xx ping with no
                // body is still logged as an error.
                if (body == null) {
                    throw ResponseBinder.bindResponse(
                        HttpParseException(-1, "HttpResponse 解析结果为null"),
                        response
                    )
                }
            } catch (e: Exception) {
                Logger.e("HttpInit", "ping Exception", e)
            }
        }
    }

    object ErrorCodeInterceptor : HttpInterceptor {

        /**
         * Shared by all requests and threads. It stays true while a registration coroutine runs,
         * so further 601991/601994 responses do not start another one until it is cleared.
         */
        private val retrying: AtomicBoolean = AtomicBoolean(false)

        @Throws(IOException::class)
        override fun intercept(chain: HttpInterceptor.Chain): HttpResponse {
            // The request is always sent first. The interceptor only reacts to the response and
            // never resends the request itself.
            val response = chain.proceed(chain.request())
            when (response.headers["X-Error-Code"]) {
                "601991", "601994" -> {
                    Logger.d("HttpInit", "COMMON_SERVER_ERR_CODE_601991")
                    var needAccountRetry = false
                    // 判断请求url是否有usr参数，或者本地账号是否为空，满足其一则重试
                    if (chain.request().url.contains("usr")) {
                        needAccountRetry = true
                    } else {
                        Logger.d("HttpInit", "当前请求url没有usr参数，此时本地账号:${account().name}")
                        // A null or empty local account name also qualifies for re-registration.
                        if (account().name.isNullOrEmpty()) {
                            needAccountRetry = true
                        }
                    }

                    // 此处加上retrying控制，避免循环调用
                    if (needAccountRetry && retrying.compareAndSet(false, true)) {
                        Logger.d("HttpInit", "COMMON_SERVER_ERR_CODE_601991 retry start")
                        CoroutineScope(Dispatchers.IO).launch {
                            // The auth switch counts as false when no SettingsProvider instance
                            // exists.
                            account().registerWithoutLocal(
                                SettingsProvider.instOrNull()?.authSwitch == true
                            )
                            // The flag is cleared only after registerWithoutLocal returns, which
                            // allows the next error response to trigger another attempt.
                            retrying.getAndSet(false)
                            Logger.d("HttpInit", "COMMON_SERVER_ERR_CODE_601991 retry over")
                        }

                    }
                }

                "601992" -> {
                    // The toast is launched on the Main dispatcher so it is shown on the UI
                    // thread, independent of the thread running intercept.
                    CoroutineScope(Dispatchers.Main).launch {
                        AppContextHolder.context.getString(StringIds.errorCode601992Toast).let {
                            ToastUtils.centerShow(it)
                        }

                    }
                }
            }
            // A missing header or any other code falls through, and the original response is
            // returned in every case.
            return response
        }
    }

}
