/*
 * Passes whatever text is on the system clipboard to the shared DeepLinkHandler with source
 * clipboard, and can clear the clipboard afterwards. init must store the handler first.
 */
package app.deeplink

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import log.Logger

object ClipboardDeepLinkManager {
    private const val TAG = "ClipboardDeepLinkManager"

    private lateinit var deepLinkHandler: DeepLinkHandler

    /**
     * Reads only the first item of the primary clip, coerced to text; no clip or zero items gives
     * null.
     */
    private fun getClipboardText(context: Context): String? {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.primaryClip?.let { clipData ->
            if (clipData.itemCount > 0) {
                val item = clipData.getItemAt(0)
                return item.coerceToText(context).toString()
            }
        }
        return null
    }

    fun clearClipboardText(context: Context) {
        Logger.d(TAG, "clearClipboardText")
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboardManager.clearPrimaryClip()
        } else {
            // On older versions clearing writes an empty clip, so a later read returns an empty
            // string, not null, and that string is still forwarded.
            val clipData = ClipData.newPlainText(null, "")
            clipboardManager.setPrimaryClip(clipData)
        }
    }

    fun handleDeepLinkWithClipBoard(context: Context) {
        try {
            Logger.d(TAG, "handleDeepLinkWithClipBoard")
            // Any non-null text, even text unrelated to a link, goes to the handler; an
            // uninitialized handler throws here and is only logged.
            val clipboardInfo = getClipboardText(context) ?: return
            Logger.d(TAG, "clipboardInfo : $clipboardInfo")
            deepLinkHandler.handleDeepLink(clipboardInfo, "clipboard")
        } catch (e: Exception) {
            Logger.e(TAG, "handleDeepLinkWithClipBoard Exception", e)
        }
    }

    fun init(deepLinkHandler: DeepLinkHandler) {
        this.deepLinkHandler = deepLinkHandler
    }
}
