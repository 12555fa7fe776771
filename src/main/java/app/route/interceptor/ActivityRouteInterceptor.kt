/*
 * Handles routes whose scheme is one of three app schemes by turning the route's host and path
 * into a router path and opening it. The main-page path only switches tabs. Every other path
 * becomes a postcard that carries the URI's query parameters and is navigated from the top
 * activity. For the book browser on first launch, it first aligns the app language with the device
 * or the link and starts preloading the book in the background. OpenBookRouteInterceptor reuses
 * toRealOpenBookRoute and dispatch to open books.
 */
package app.route.interceptor

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import app.account.service.LanguageService
import common.ActivityStack
import app.config3.AppConfig
import locale.DefaultLanguage
import language.DeviceLanguage
import log.Logger
import app.main.route.MainTabProvider
import app.reader.browser.ReaderProvider
import app.route2.Route
import app.route2.RouteInterceptor
import app.router.event.RouterErrorEvent
import com.torbedor.BookChapterDataRepo
import com.torbedor.router.api.Router
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 传统activity跳转
 */
internal object ActivityRouteInterceptor : RouteInterceptor {

    /**
     * Compared against the route's scheme, not its host, in isMatch.
     */
    private val routeHosts = listOf("fancyread", "novelstore", "readnovel")

    override fun isMatch(route: Route): Boolean {
        return route.scheme.isSupportedHost()
    }

    /**
     * Returns false on an empty path, a missing top activity or a navigation exception; otherwise
     * true, even when a tab switch finds no MainTabProvider.
     */
    override fun dispatch(route: Route): Boolean {
        Logger.d("ActivityRouteInterceptor", "dispatch route : $route")
        val routePath = route.buildRoutePath()
        if (routePath == "/main/page_main") {
            val tabName =
                route.uri.getQueryParameter("tab_name") ?: "bookstore"
            MainTabProvider.insOrNull()?.gotoTab(tabName)
        } else {
            // Language sync and preloading run only for the book browser on first launch; the
            // navigation below still happens afterwards.
            if (routePath == "/main/reader/book_browser" && AppConfig.isFirstLaunch) {
                val languageId: String? = route.uri.getQueryParameter("lang")
                if (!TextUtils.isEmpty(languageId)) {
                    try {
                        // A non-numeric lang value throws here; the catch below logs it and
                        // routing goes on with the language unchanged.
                        val paramId = Integer.parseInt(languageId!!)
                        val lang = OpenBookRouteInterceptor.convertParamToLang(paramId)
                        val deviceCode: String = DeviceLanguage.getDeviceLanguageCode()
                        val currentLang: String = LanguageService.insOrNull()?.getLanguage()
                                ?: DefaultLanguage.getDefaultLanguage()
                        var targetLang = lang
                        // Any device code other than OTHERS replaces the language taken from the
                        // link, so the device language wins whenever it is supported.
                        if (deviceCode != "OTHERS") {
                            targetLang = deviceCode
                        } else {
                            //设备语言不在支持范围内, 沿用链接参数对应的语言
                            if (lang == DefaultLanguage.getDefaultLanguage()) {
                                targetLang = DefaultLanguage.getDefaultLanguage();
                            }
                        }
                        // The language is updated only when it differs from the current one, which
                        // falls back to the default language when no LanguageService exists.
                        if (targetLang != currentLang) {
                            LanguageService.insOrNull()?.updateLanguage(
                                    targetLang)
                        }
                    } catch (e: Exception) {
                        Logger.e("ActivityRouteInterceptor", "dispatch Exception", e)
                    }
                }
                // Launched before navigation, so the download runs alongside opening the reader.
                preloadBook(route)
            }

            if (routePath.isEmpty()) {
                //上报错误
                RouterErrorEvent(
                        uri = route.uri.toString(), link = route.link
                ).report()
                return false
            }

            try {
                val topActivity: Activity? = ActivityStack.getInstance().topActivity
                if (topActivity == null) {
                    Logger.e("ActivityRouteInterceptor", "路由必须依赖activity,此时没有topActivity")
                    return false
                }

                // Each query parameter is copied as a string extra; for repeated keys
                // getQueryParameter gives only the first value.
                val postcard = Router.getInstance().build(routePath)
                route.uri.queryParameterNames.forEach { key ->
                    postcard.withString(key, route.uri.getQueryParameter(key))
                }
                postcard.navigation(topActivity)
            } catch (e: Exception) {
                Logger.e("ActivityRouteInterceptor", "路由跳转失败：${e.message}")
                return false
            }
        }
        return true
    }

    private fun preloadBook(route: Route) {
        // 同时启动 拉取数据
        CoroutineScope(Dispatchers.IO).launch {
            val bookId: String? = route.uri.getQueryParameter("bid")
            Logger.d("ActivityRouteInterceptor", "书籍BookId = $bookId")
            // Without a bid nothing is preloaded.
            if (bookId == null) return@launch
            // 首次启动，bid存在的时候预加载包
            try {
                val chapterInfo =
                        BookChapterDataRepo.getChapterUrlsInfo(bookId)
                if (chapterInfo != null) {
                    Logger.d("ActivityRouteInterceptor", "开始预加载")
                    // Preloads chapter 1 only, passing empty strings when the package file or the
                    // chapter 1 URL is missing; a non-numeric bid throws in toInt and is logged
                    // below.
                    ReaderProvider.insOrNull()?.preDownloadBook(bookId.toInt(), 1,
                            chapterInfo.phonePreloadingFile
                                    ?: "", chapterInfo.chapters?.get("1")?.chapterUrl ?: "")
                }
            } catch (e: Throwable) {
                Logger.i(
                        "ActivityRouteInterceptor",
                        "获取书籍预加载包和章节下载地址数据异常 = ${e.message}"
                )
            }
        }
    }

    private fun String?.isSupportedHost() = (this != null && routeHosts.contains(this))

    private fun Route.buildRoutePath(): String {
        // E.g. host main and path /reader/book_browser give /main/reader/book_browser.
        return "/${host}${uri.path}"
    }

    /**
     * 转换为阅读页路由
     */
    fun toRealOpenBookRoute(uri: Uri, isShort: Boolean = false): Uri {
        return with(uri.buildUpon()) {
            scheme("readnovel")
            authority(
                (if (isShort) {
                    "/main/reader/_Short_book_browser"
                } else {
                    "/main/reader/book_browser"
                }).substring(1)
            )
            build()
        }
    }

}
