/*
 * Wraps the system clipboard for plain-text copy, read and clear, resolving the ClipboardManager
 * from the application context held by AppContextHolder. Each operation fetches the manager
 * afresh, so there is no cached state and no call order to follow.
 */
package util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import appcontext.AppContextHolder

internal object ClipboardHelper {
    /**
     * A getter rather than a stored value, so the service is looked up again on every access.
     */
    private val clipboardManager: ClipboardManager
        get() {
            val appContext = AppContextHolder.getContext()
            return appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        }

    @Suppress("DEPRECATION")
    fun clear() {
        val manager = clipboardManager
        // Older API levels cannot clear the clip, so it is overwritten with empty text instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            manager.clearPrimaryClip()
        } else {
            copy2ClipBoard("")
        }
    }

    fun copy2ClipBoard(text: CharSequence) {
        val manager = clipboardManager
        val clip = ClipData.newPlainText(null, text)
        manager.setPrimaryClip(clip)
    }

    val text: CharSequence?
        get() {
            var clipText: CharSequence? = null
            val clipboard = clipboardManager
            // Only the first item of the primary clip is read, and coerceToText turns non-text
            // items such as URIs into text; with no clip, the result stays null.
            if (clipboard.hasPrimaryClip()) {
                val primaryClip = clipboard.primaryClip
                val firstItem = primaryClip?.getItemAt(0)
                if (firstItem != null) {
                    clipText = firstItem.coerceToText(AppContextHolder.getContext())
                }
            }
            return clipText
        }
}
