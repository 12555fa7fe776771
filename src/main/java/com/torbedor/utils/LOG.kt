/*
 * Process-wide log: lines go to logcat only after init(true), and every line is handed to the
 * log monitor, if one is set.
 */
package com.torbedor.utils

import android.util.Log

object LOG {
    enum class LEVEL { V, D, I, W, E }

    private var enabled = false
    private var monitor: ((String?, String?, LEVEL?) -> Unit)? = null

    @JvmStatic
    fun init(debug: Boolean) {
        enabled = debug
    }

    @JvmStatic
    fun setLogMonitor(monitor: ((tag: String?, msg: String?, level: LEVEL?) -> Unit)?) {
        this.monitor = monitor
    }

    @JvmStatic
    fun V(tag: String?, msg: String?) = log(LEVEL.V, tag, msg)

    @JvmStatic
    fun D(tag: String?, msg: String?) = log(LEVEL.D, tag, msg)

    @JvmStatic
    fun I(tag: String?, msg: String?) = log(LEVEL.I, tag, msg)

    @JvmStatic
    fun W(tag: String?, msg: String?) = log(LEVEL.W, tag, msg)

    @JvmStatic
    @JvmOverloads
    fun E(tag: String?, msg: String?, tr: Throwable? = null) =
        log(LEVEL.E, tag, if (tr == null) msg else "$msg\n${Log.getStackTraceString(tr)}")

    @JvmStatic
    fun e(tr: Throwable?) = E("LOG", tr?.message, tr)

    private fun log(level: LEVEL, tag: String?, msg: String?) {
        if (enabled) {
            Log.println(Log.VERBOSE + level.ordinal, tag ?: "LOG", msg ?: "null")
        }
        monitor?.invoke(tag, msg, level)
    }
}
