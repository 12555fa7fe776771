/*
 * Network task whose priority defaults to PRIORITY_SINGLE_TASK_QUEUE_OF_ONLINE, the highest value,
 * so it sorts ahead of every other priority.
 */
package com.torbedor.threadpool.task

class ReaderSpecTask : ReaderNetTask {
    constructor() {
        priority = PRIORITY_SINGLE_TASK_QUEUE_OF_ONLINE
    }

    constructor(runnable: Runnable?) : super(runnable) {
        priority = PRIORITY_SINGLE_TASK_QUEUE_OF_ONLINE
    }

    override fun getTaskName(): String {
        return "ReaderSpecTask"
    }

}
