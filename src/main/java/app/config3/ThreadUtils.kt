/*
 * Tells whether a given thread, or the calling one, is the main looper's thread.
 */
package app.config3

import android.os.Looper

fun Thread.isMainThread() = Looper.getMainLooper().thread == this
fun isMainThread() = Thread.currentThread().isMainThread()
