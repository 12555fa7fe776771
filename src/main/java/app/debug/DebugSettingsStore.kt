/*
 * Persists three debug values in one named store. Reads go through a preferences handle obtained
 * once, and each setter writes through a fresh editor for the same store name.
 */
package app.debug

import android.content.SharedPreferences
import com.torbedor.mmkvstore.MmkvStore

/**
 * Persistent store for debug settings.
 */
object DebugSettingsStore : MmkvStore() {

    private val prefs = obtainSP("debug_settings_config")

    /**
     * Each write opens an editor, applies the given block, then passes the editor to doCommit, so
     * every property assignment is committed on its own.
     */
    private fun editor(block: SharedPreferences.Editor.() -> Unit) {
        obtainEditor("debug_settings_config")
            .also(block)
            .also { doCommit(it) }
    }

    /**
     * Unset keys fall back to their defaults: 0 here, null for customId and false for
     * noLimitPutUser.
     */
    var dgValue: Int
        get() = prefs.getInt("key_dg_value", 0)
        set(value) = editor { putInt("key_dg_value", value) }

    var customId: String?
        get() = prefs.getString("key_custom_id", null)
        set(value) = editor { putString("key_custom_id", value) }

    var noLimitPutUser: Boolean
        get() = prefs.getBoolean("key_limit_put", false)
        set(value) = editor { putBoolean("key_limit_put", value) }
}
