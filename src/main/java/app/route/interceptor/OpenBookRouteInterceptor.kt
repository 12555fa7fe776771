package app.route.interceptor

import android.net.Uri
import locale.DefaultLanguage
import log.Logger
import app.route2.Route
import app.route2.RouteInterceptor

internal object OpenBookRouteInterceptor : RouteInterceptor {

    private const val SCHEME = "native"
    private const val HOST = "open_book"

    override fun isMatch(route: Route): Boolean {
        return route.scheme == SCHEME && route.host == HOST
    }

    /**
     * content_type=short picks the short-book browser. The result is always true, whatever the
     * forwarded dispatch returns, and nothing is dispatched if the rewritten URI lacks a scheme or
     * host.
     */
    override fun dispatch(route: Route): Boolean {
        val isShort = route.uri.getQueryParameter("content_type") == "short"
        val realOpenBookRoute = ActivityRouteInterceptor.toRealOpenBookRoute(route.uri, isShort)
        Logger.d("OpenBookRouteInterceptor", "realOpenBookRoute = $realOpenBookRoute")
        realOpenBookRoute.scheme?.let {
            realOpenBookRoute.host?.let { host ->
                ActivityRouteInterceptor.dispatch(Route(realOpenBookRoute,
                        it, host, realOpenBookRoute.toString()))
            }
        }
        return true
    }

    /**
     * 打开书籍外链生成
     */
    fun getOpenBookLink(bid: String, cid: Int = 1): String {
        return "$SCHEME://$HOST?bid=$bid&cid=$cid"
    }

    fun isValidOpenBookLink(openBookUri: Uri): Boolean {
        val scheme = openBookUri.scheme ?: return false
        val host = openBookUri.host ?: return false
        val bid = openBookUri.getQueryParameter("bid") ?: return false
        // A link is valid only with this scheme and host and a non-empty bid.
        if (scheme != SCHEME || host != HOST || bid.isEmpty()) return false
        return true
    }

    fun convertParamToLang(paramLanguage: Int): String {
        var language = ""
        // Only 3, 1, 6 and 12 map to codes; any other number, e.g. 5, yields the default language.
        when (paramLanguage) {
            3 -> {
                language = "EN-US"
            }
            1 -> {
                language = "ZH-TW"
            }
            6 -> {
                language = "KO"
            }
            12 -> {
                language = "TH"
            }
            else -> language = DefaultLanguage.getDefaultLanguage()
        }
        return language
    }
}
