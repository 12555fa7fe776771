/*
 * Database task that runs its Runnable under the thread label ReaderDBTask.
 */
package com.torbedor.threadpool.task

class ReaderDBTask : AbReaderTask {
    constructor()

    constructor(runnable: Runnable?) : super(runnable)

    override fun getTaskName(): String {
        return "ReaderDBTask"
    }

}
