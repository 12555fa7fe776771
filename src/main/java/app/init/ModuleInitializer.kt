/*
 * Base of the module start-up steps: init runs initInner once per process and then sets
 * initialized, which other steps read to skip one that already ran.
 */
package app.init

import android.app.Application

abstract class ModuleInitializer {
    var initialized = false
        private set

    @Synchronized
    fun init(app: Application) {
        if (initialized) return
        initInner(app)
        initialized = true
    }

    protected abstract fun initInner(app: Application)
}
