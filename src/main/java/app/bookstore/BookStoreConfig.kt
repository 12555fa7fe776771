/*
 * Keeps a few book store settings in one named preference store: whether the app may ask for
 * notification permission, a book id opened through a deep link, and a recommended book version.
 * Reads go through a store obtained once, and each write goes through editor.
 */
package app.bookstore

import android.content.SharedPreferences
import com.torbedor.mmkvstore.MmkvStore

object BookStoreConfig : MmkvStore() {

    private val prefs = obtainSP(SP_NAME)

    /**
     * Runs the caller's puts on an editor for the same store name, then passes that editor to
     * doCommit, once per assignment.
     */
    private fun editor(function: (SharedPreferences.Editor) -> Unit) {
        obtainEditor(SP_NAME).apply {
            function(this)
            doCommit(this)
        }
    }

    // 是否允许请求通知权限
    var allowRequestNotificationPermission: Boolean
        get() = prefs.getBoolean(
            KEY_ALLOW_REQUEST_NOTIFICATION_PERMISSION,
            true
        )
        set(value) = editor {
            // Before any write the getter falls back to true, so asking is allowed by default.
            it.putBoolean(
                KEY_ALLOW_REQUEST_NOTIFICATION_PERMISSION,
                value
            )
        }

    var localOpenBookIdByDeepLink: String
        get() = prefs.getString(DEEPLINK_OPEN_BOOK_ID, "").toString()
        set(value) = editor { it.putString(DEEPLINK_OPEN_BOOK_ID, value) }

    var recommendBookVersion: String
        get() = prefs.getString(RECOMMEND_BOOK_VERSION, "").toString()
        set(value) = editor { it.putString(RECOMMEND_BOOK_VERSION, value) }

    private const val SP_NAME = "book_store_config"
    private const val KEY_ALLOW_REQUEST_NOTIFICATION_PERMISSION =
        "key_allow_request_notification_permission"

    // 外链打开的书籍id
    private const val DEEPLINK_OPEN_BOOK_ID = "key_deeplink_open_bookid"

    private const val RECOMMEND_BOOK_VERSION = "key_recommend_book_version"
}
