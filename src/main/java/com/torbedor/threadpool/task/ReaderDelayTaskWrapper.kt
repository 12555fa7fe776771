/*
 * After its delay, runs on a pool thread and then passes the wrapped task to ReaderTaskDispatcher.
 * Copying the uuid makes the wrapper and the wrapped task compare equal.
 */
package com.torbedor.threadpool.task

import task.dispatch.ReaderTaskDispatcher

/**
 * 延迟任务的包装
 */
class ReaderDelayTaskWrapper(private val delayTaskAb: AbReaderTask) : AbReaderTask() {

    init {
        uuid = delayTaskAb.uuid
    }

    override fun getTaskName(): String {
        return "TASK_DELAY"
    }

    override fun run() {
        super.run()
        ReaderTaskDispatcher.addTask(delayTaskAb)
    }
}
