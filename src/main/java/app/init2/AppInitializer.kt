/*
 * Runs module startup for the application: the HTTP layer first, then the app-level initializer,
 * each skipped once initialized, then inserts local inner books on every call.
 */
package app.init2

import android.app.Application
import app.bookshelf.inner.InnerBookInserter
import app.init.ModuleInitializer
import com.torbedor.readnovel.init.http.HttpInit

object AppInitializer : ModuleInitializer() {
    override fun initInner(app: Application) {
        if (!HttpInit.initialized) {
            HttpInit.init(app)
        }
        if (!appinit.AppInitializer.initialized) {
            appinit.AppInitializer.init(app)
        }
        InnerBookInserter.insertLocalInnerBook(app)
    }
}
