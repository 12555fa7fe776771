/*
 * Exposes the values persisted in DebugSettingsStore through DebugNavigator, with each call
 * reading or writing the store directly and caching nothing, and launches the debug settings
 * screen.
 */
package app.debug

import android.content.Context
import android.content.Intent
import com.torbedor.readnovel.debug.impl.DebugSettingsActivity
import debugapi.DebugNavigator

/**
 * DebugNavigator implementation backed by DebugSettingsStore.
 */
class DebugSettingsImpl : DebugNavigator {
    override fun getDGValue(): Int = DebugSettingsStore.dgValue

    override fun setDGValue(value: Int) {
        DebugSettingsStore.dgValue = value
    }

    override fun getCustomId(): String? = DebugSettingsStore.customId

    /**
     * Returns the stored noLimitPutUser flag unchanged, which is false if it was never set.
     */
    override fun isLimitDebugPutUser(): Boolean = DebugSettingsStore.noLimitPutUser

    override fun startDebugSettingActivity(context: Context) {
        context.startActivity(Intent(context, DebugSettingsActivity::class.java))
    }
}
