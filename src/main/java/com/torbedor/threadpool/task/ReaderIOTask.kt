/*
 * Open I/O task that runs its Runnable under the thread label IO.
 */
package com.torbedor.threadpool.task

open class ReaderIOTask : AbReaderTask {
    constructor()

    constructor(runnable: Runnable?) : super(runnable)

    override fun getTaskName(): String {
        return "IO"
    }
}
