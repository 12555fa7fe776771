/*
 * Keeps device-level strings in the device_config store, computing and saving a value only when
 * none is stored yet.
 */
package app.config

import app.util.RandomStrings
import com.torbedor.mmkvstore.MmkvStore

object DeviceConfig : MmkvStore() {
    private const val SP_DEVICE_CONFIG = "device_config"

    fun getOrNull(key: String): String? {
        return obtainSP(SP_DEVICE_CONFIG).getString(key, null)
    }

    fun save(key: String, value: String) {
        obtainEditor(SP_DEVICE_CONFIG).apply {
            putString(key, value)
            doCommit(this)
        }
    }

    fun getOrSave(key: String, block: () -> String?): String {
        // A null from block is saved as an empty string, so that key is never recomputed.
        return getOrNull(key) ?: (block.invoke() ?: "").also { save(key, it) }
    }

    val p1 by lazy { getOrSave("p1", { System.currentTimeMillis().toString() + RandomStrings.getRandomByLength(6) }) }
}
