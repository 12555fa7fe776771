/*
 * The DeepLinkHandler the deep-link sources share. An app link (native:// or readnovel://) is
 * dispatched, a book link also noting its book as opened by a deep link; an https app link hands
 * on its "target"; other text is ignored. A value of digits only is a book id and opens the reader. Clipboard text that is
 * a link is cleared once taken, so the same link does not open again on the next focus; other
 * clipboard text is left alone.
 */
package app.deeplink

import android.net.Uri
import app.bookstore.service.GlobalSettingProvider
import app.config3.AppConfig
import app.reader.browser.ReaderProvider
import app.route.RouteDispatcher
import appcontext.AppContextHolder
import log.Logger

object AppDeepLinkHandler : DeepLinkHandler {
    private const val TAG = "AppDeepLinkHandler"
    private val linkSchemes = listOf("native", "readnovel")

    override fun handleDeepLink(link: String, source: String) {
        val value = link.trim()
        Logger.d(TAG, "handleDeepLink source = $source, link = $value")
        if (value.isNotEmpty() && value.all { it.isDigit() }) {
            if (source == "clipboard") return
            openBook(value, source)
            return
        }
        val route = RouteDispatcher.buildRoute(value) ?: return
        val uri = if (route.scheme == "https" && route.host == "applink.example") {
            route.uri.getQueryParameter("target")?.let { Uri.parse(it) } ?: return
        } else if (route.scheme in linkSchemes) {
            route.uri
        } else {
            return
        }
        if (source == "clipboard") {
            ClipboardDeepLinkManager.clearClipboardText(AppContextHolder.context)
        }
        uri.getQueryParameter("bid")?.takeIf { it.isNotBlank() }?.let {
            GlobalSettingProvider.insOrNull()?.setDeepLinkOpenBookId(it)
        }
        RouteDispatcher.dispatch(uri.toString())
    }

    override fun isFirstLaunch(): Boolean = AppConfig.isFirstLaunch

    override fun openBook(bookId: String, position: String) {
        val bid = bookId.toIntOrNull() ?: return
        GlobalSettingProvider.insOrNull()?.setDeepLinkOpenBookId(bookId)
        ReaderProvider.insOrNull()?.gotoBookBrowser(bid, position)
    }
}
