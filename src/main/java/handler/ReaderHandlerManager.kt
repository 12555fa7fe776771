/*
 * Named background handlers for reader tasks that are not network or IO work: one HandlerThread
 * per name, made on first use and kept for the life of the process.
 */
package handler

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock

class ReaderHandlerManager private constructor() {
    private val handlers = HashMap<String, ReaderHandler>()

    @Synchronized
    fun getReaderHandler(name: String): ReaderHandler =
        handlers.getOrPut(name) { ReaderHandler(HandlerThread(name).apply { start() }) }

    class ReaderHandler(thread: HandlerThread) {
        private val handler = Handler(thread.looper)

        fun addTask(task: Runnable, delay: Long) {
            handler.postDelayed(task, delay)
        }

        /** Runs the task offset milliseconds from now, ahead of tasks queued for later. */
        fun addTaskAtTime(task: Runnable, offset: Long) {
            handler.postAtTime(task, SystemClock.uptimeMillis() + offset)
        }

        fun removeTask(task: Runnable) {
            handler.removeCallbacks(task)
        }
    }

    companion object {
        private val sInstance by lazy { ReaderHandlerManager() }

        @JvmStatic
        fun getInstance(): ReaderHandlerManager = sInstance
    }
}
