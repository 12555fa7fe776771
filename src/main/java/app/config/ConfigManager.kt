/*
 * The earlier generation's store of the server's config texts, each kept under its type number as
 * text (4: the splash screens, 8: the side menu's links); a type never stored reads as null.
 */
package app.config

import com.torbedor.mmkvstore.MmkvStore

class ConfigManager private constructor() : MmkvStore() {
    private val prefs = obtainSP(SP_SERVER_CONFIG)

    fun getConfig(type: String): String? = prefs.getString(type, null)

    companion object {
        private const val SP_SERVER_CONFIG = "server_config"
        private val sInstance by lazy { ConfigManager() }

        @JvmStatic
        fun getInstance(): ConfigManager = sInstance
    }
}
