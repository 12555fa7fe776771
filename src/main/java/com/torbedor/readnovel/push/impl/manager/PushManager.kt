/*
 * Turns a push's route URL into the content it carries, and uploads the device push token to the
 * server. decodePushContent builds a Route through RouteDispatcher and matches it by scheme or by
 * the "/host/path" key from routeKey. uploadPushToken reads the token from PushConfig and posts it
 * on a GlobalScope IO coroutine, so the caller returns before the request ends. No mutable state
 * is shared.
 */
package com.torbedor.readnovel.push.impl.manager

import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.common.account.account
import push.config.PushConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger
import app.net.api.ApiResult
import app.net.api.bindResponse
import org.json.JSONObject
import app.route2.Route
import app.route.RouteDispatcher

object PushManager {
    /**
     * Host "main" with path "/reader/book_detail" gives "/main/reader/book_detail", which the two
     * predicates below compare against.
     */
    private val routeKey = { route: Route -> "/${route.host}${route.uri.path}" }
    private val isBookBrowserRoute = { route: Route -> routeKey(route) == "/main/reader/book_browser" }
    private val isBookDetailRoute = { route: Route -> routeKey(route) == "/main/reader/book_detail" }

    // Web routes yield their link, book routes their "bid"; anything else keeps the given content.
    fun decodePushContent(content: String?, routeUrl: String?): String? {
        var pushContent = content
        val route = routeUrl
        if (route != null && route.isNotBlank()) {
            // If the route cannot be built, the original content is returned.
            RouteDispatcher.buildRoute(route)?.let { it ->
                if (it.scheme == "http" || it.scheme == "https") {
                    // Web links return at once, so no "bid" lookup happens for them.
                    return it.link
                }
                // && binds tighter than ||, so host open_book counts only with the native scheme,
                // while the two key checks match whatever the scheme.
                if (it.scheme == "native" && it.host == "open_book" ||
                    isBookDetailRoute(it) ||
                    isBookBrowserRoute(it)
                ) {
                    it.uri.getQueryParameter("bid")?.let { bid ->
                        if (bid.isNotBlank()) {
                            // A missing or blank bid leaves the given content in place.
                            pushContent = bid
                        }
                    }
                }
            }
        }
        return pushContent
    }

    fun uploadPushToken(tag: String) {
        val token: String? = PushConfig.pushToken
        if (token != null) {
            try {
                // Both the token and the account name must be non-blank; an exception here,
                // including one from account(), is caught and printed below.
                if (!token.isBlank() && account().name.isNotBlank()) {
                    Logger.d("PushService", "上报push token  tag = $tag")
                    // The upload runs fire-and-forget; no result or error ever reaches the caller.
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            val url = http().getHostPath() + "/push/open/token/upload"
                            val response = httpFetcher().fetch {
                                this.url = url
                                setPostBody(mutableMapOf("token" to token))
                            }
                            // Status 400 or above, a null body, or a failed ApiResult each throw,
                            // and the catches below only print them.
                            if (response.code >= 400) {
                                throw HttpResponseException(response.code, "http code == ${response.code}")
                                    .bindResponse(response)
                            }
                            val result: String? = response.body.string
                            if (result == null) {
                                throw HttpParseException(-1, "HttpResponse 解析结果为null")
                                    .bindResponse(response)
                            }
                            ApiResult(result, JSONObject::class.java).getOrThrow()
                        } catch (ex: com.torbedor.app.net.api.HttpParseException) {
                            ex.printStackTrace()
                        } catch (ex: com.torbedor.app.net.api.HttpResponseException) {
                            ex.printStackTrace()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
