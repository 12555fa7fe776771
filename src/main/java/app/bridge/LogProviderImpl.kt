/*
 * Router-registered logger that passes the debug-flag query and every log call unchanged to the
 * LogImpl singleton.
 */
package app.bridge

import com.torbedor.router.api.IProvider
import logger.Logger

class LogProviderImpl : IProvider, Logger {
    private val impl = LogImpl

    override fun getDebug(): Boolean {
        return impl.getDebug()
    }

    override fun log(priority: Int, tag: String, msg: String, tr: Throwable?) {
        impl.log(priority, tag, msg, tr)
    }
}
