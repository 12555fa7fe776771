package webclient

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import log.Logger

// Chrome client of the app's web pages: page console output goes to the app log
open class BaseWebChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Logger.d("WebConsole", "${consoleMessage.message()} (${consoleMessage.sourceId()}:${consoleMessage.lineNumber()})")
        return true
    }
}
