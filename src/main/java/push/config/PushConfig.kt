/*
 * Keeps push-related strings, the notification permission record and the push token, in the
 * "push_config" store. Reads go through one cached preferences object, and each write goes through
 * a fresh editor.
 */
package push.config

import android.content.SharedPreferences
import com.torbedor.mmkvstore.MmkvStore

object PushConfig : MmkvStore() {
    private val preferences = obtainSP("push_config")

    /**
     * Each write gets its own editor, which is committed right after the change is applied to it.
     */
    private fun editor(function: (SharedPreferences.Editor) -> Unit) {
        val editor = obtainEditor("push_config")
        function.invoke(editor)
        doCommit(editor)
    }

    var notificationPermissionRecord: String?
        get() = preferences.getString(
            "key_notification_permission_record", ""
        )
        set(value) = editor {
            it.putString("key_notification_permission_record", value)
        }

    var pushToken: String?
        get() = preferences.getString("key_push_token", "")
        set(value) = editor {
            it.putString("key_push_token", value)
        }
}
