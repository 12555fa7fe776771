/*
 * Runs work on the main thread through the handler set at start-up.
 */
package core

import android.os.Handler
import android.os.Looper

object UiThread {
    private var handler: Handler? = null

    fun setCurrentHandler(handler: Handler) {
        this.handler = handler
    }

    fun getCurrHandler(): Handler = handler ?: Handler(Looper.getMainLooper()).also { handler = it }

    fun runOnUiThread(r: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run() else getCurrHandler().post(r)
    }

    fun postDelay(delayMillis: Long, r: Runnable) {
        getCurrHandler().postDelayed(r, delayMillis)
    }
}
