/*
 * Tagged logging for Kotlin code, written through LOG.
 */
package log

import android.util.Log
import com.torbedor.utils.LOG

object Logger {
    fun d(tag: String?, msg: String?, tr: Throwable? = null) =
        LOG.D(tag, withTrace(msg, tr))

    fun i(tag: String?, msg: String?, tr: Throwable? = null) =
        LOG.I(tag, withTrace(msg, tr))

    fun w(tag: String?, msg: String?, tr: Throwable? = null) =
        LOG.W(tag, withTrace(msg, tr))

    fun e(tag: String?, msg: String?, tr: Throwable? = null) = LOG.E(tag, msg, tr)

    private fun withTrace(msg: String?, tr: Throwable?) =
        if (tr == null) msg else msg + '\n' + Log.getStackTraceString(tr)

    /** level is an android.util.Log priority, as the network layer reports it. */
    fun log(level: Int, tag: String?, msg: String?, tr: Throwable?) = when (level) {
        Log.VERBOSE -> LOG.V(tag, withTrace(msg, tr))
        Log.DEBUG -> d(tag, msg, tr)
        Log.INFO -> i(tag, msg, tr)
        Log.WARN -> w(tag, msg, tr)
        else -> e(tag, msg, tr)
    }
}
