/*
 * Routes logging to LOG by mapping each Android priority onto the matching level method. When a
 * throwable is given, its stack trace is appended to the message. The debug flag comes directly
 * from AppBuildInfo.logDebug.
 */
package app.bridge

import android.util.Log
import app.config3.AppBuildInfo
import com.torbedor.utils.LOG
import logger.Logger

internal object LogImpl : Logger {

    override fun getDebug() = AppBuildInfo.logDebug

    override fun log(priority: Int, tag: String, msg: String, tr: Throwable?) {
        // The trace goes on a new line after the message, so a single LOG call carries both.
        val newMsg = if (tr != null) "${msg} \n  ${Log.getStackTraceString(tr)}" else msg
        when (priority) {
            Log.DEBUG -> {
                LOG.D(tag, newMsg)
            }
            Log.INFO -> {
                LOG.I(tag, newMsg)
            }
            Log.WARN -> {
                LOG.W(tag, newMsg)
            }
            Log.ERROR -> {
                LOG.E(tag, newMsg)
            }
            else -> {
                // VERBOSE, ASSERT and any unrecognized priority value all end up here.
                LOG.V(tag, newMsg)
            }
        }
    }
}
