/*
 * Runs at module start-up: MmkvStore.init runs first, then AppConfig.init, which receives the
 * application's creation time.
 */
package appinit

import android.app.Application
import app.init.ModuleInitializer
import com.torbedor.mmkvstore.MmkvStore
import com.torbedor.readnovel.EvaApplication
import app.config3.AppConfig

object AppInitializer: ModuleInitializer() {
    override fun initInner(app: Application) {
        MmkvStore.init(app)
        AppConfig.init(EvaApplication.createTime)
    }
}
