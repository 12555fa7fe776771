/*
 * The app's general key-value store ("app_config"): plain typed reads with a default and writes
 * committed at once.
 */
package app.prefs

import com.torbedor.mmkvstore.MmkvStore

object AppPrefs : MmkvStore() {
    private const val SP_APP_CONFIG = "app_config"

    private val prefs = obtainSP(SP_APP_CONFIG)

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    fun putString(key: String, value: String?) {
        doCommit(obtainEditor(SP_APP_CONFIG).putString(key, value))
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        doCommit(obtainEditor(SP_APP_CONFIG).putBoolean(key, value))
    }
}
