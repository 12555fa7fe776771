/*
 * Short task that runs its Runnable through the base run. It can hold an Android Handler set by
 * the caller.
 */
package com.torbedor.threadpool.task

import android.os.Handler

class ReaderShortTask : AbReaderTask {
    private var handler: Handler? = null

    constructor()

    constructor(runnable: Runnable?) : super(runnable)

    override fun getTaskName(): String {
        return "ReaderShortTask"
    }

    fun setHandler(handler: Handler?) {
        this.handler = handler
    }
}
