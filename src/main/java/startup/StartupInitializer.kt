/*
 * Starts a background fetch of open-setting info during app initialization and ignores the result.
 */
package startup

import android.app.Application
import api.SettingsProvider
import app.init.ModuleInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object StartupInitializer : ModuleInitializer() {
    override fun initInner(app: Application) {
        CoroutineScope(Dispatchers.IO).launch {
            // This call is skipped when no provider instance exists.
            SettingsProvider.instOrNull()?.getOpenSettingInfo()
        }
    }
}
