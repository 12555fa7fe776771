/*
 * Base for work units run by the reader thread pool. It wraps an optional Runnable, tags the
 * running thread with the task name, orders tasks by priority and identifies each one by a random
 * UUID with the dashes removed. Failure handling keeps a retry mode and a per-task attempt count
 * that sets a growing delay, checked against one auto-retry limit shared by every task.
 */
package com.torbedor.threadpool.task

import android.util.Log
import androidx.annotation.CallSuper
import java.io.Serializable
import java.util.UUID

abstract class AbReaderTask : Runnable, Serializable, Comparable<AbReaderTask?> {

    private var runnable: Runnable? = null

    var priority = PRIORITY_MID

    @get:JvmName("getUUID")
    @set:JvmName("setUUID")
    var uuid: String? = obtainUUID()

    /**
     * A null key stays null; an empty key is replaced on read by the simple class name plus
     * getExtraKey(), so "" on a ReaderIOTask becomes "ReaderIOTask".
     */
    var taskKey: String? = null
        get() {
            if (field != null && field!!.isEmpty()) {
                taskKey = javaClass.simpleName + getExtraKey()
            }
            return field
        }
        private set

    private var failedAutoTryedTime = 0

    var failedType: Int = NO_RETRY
        private set

    @Transient
    var currentThread: Thread? = null

    protected fun getExtraKey(): String {
        return ""
    }

    constructor()

    constructor(runnable: Runnable?) {
        this.runnable = runnable
    }

    /**
     * Requires a non-null key, whereas isSameOfTask below also treats two null keys as the same.
     */
    fun isSameKindOfTask(taskAb: AbReaderTask): Boolean {
        return taskKey != null && taskKey == taskAb.taskKey
    }

    fun isSameOfTask(taskAb: AbReaderTask): Boolean {
        return taskKey == taskAb.taskKey
    }

    /**
     * The delay in milliseconds grows by 1000 per attempt: 0 failures give 1000, and two failures
     * give 3000.
     */
    val delayTimeWithTryedTime: Int
        get() = 1000 * (failedAutoTryedTime + 1)

    fun addFailedAutoTriedTime() {
        failedAutoTryedTime += 1
        Log.e("FaiedAutoTryed", "auto try:$failedAutoTryedTime")
    }

    fun resetFaiedAutoTryedTime() {
        failedAutoTryedTime = 0
    }

    val isReachMaxAutoFailedTime: Boolean
        get() = failedAutoTryedTime >= maxAutoTryTimes

    abstract fun getTaskName(): String

    fun setFailedType(failedType: Int) {
        setFailedType(failedType, 2)
    }

    /**
     * Unknown types are ignored, and only AUTO_RETRY changes the limit, clamped to 1..2: 5 becomes
     * 2 and 0 becomes 1. The limit is companion state, so the latest call applies to all tasks.
     */
    fun setFailedType(failedType: Int, autoTryTimes: Int) {
        if (failedType == NO_RETRY || failedType == AUTO_RETRY || failedType == MANUAL_RETRY) {
            this.failedType = failedType
            if (this.failedType == AUTO_RETRY) {
                if (autoTryTimes > 2) {
                    maxAutoTryTimes = 2
                } else if (autoTryTimes < 1) {
                    maxAutoTryTimes = 1
                } else {
                    maxAutoTryTimes = autoTryTimes
                }
            }
        }
    }

    @CallSuper
    override fun equals(obj: Any?): Boolean {
        if (obj !is AbReaderTask) {
            return false
        }
        return uuid != null && uuid == obj.uuid
    }

    override fun hashCode(): Int {
        return uuid?.hashCode() ?: 0
    }

    /**
     * Any earlier ":#&#:" suffix is cut off before this task's name is added, so a reused thread
     * named "t-1:#&#:IO" becomes "t-1:#&#:NetTask" rather than growing longer.
     */
    override fun run() {
        val thread = Thread.currentThread()
        var name = thread.name
        val index = name.indexOf(":#&#:")
        if (index > 0) {
            name = name.substring(0, index)
        }
        thread.name = name + ":#&#:" + getTaskName()
        currentThread = Thread.currentThread()
        Log.e("ThreadTest", "run super")
        if (runnable != null) {
            runnable!!.run()
        }
    }

    /**
     * A higher priority sorts first and returns -1, and equal priorities return 0. A null other is
     * compared against PRIORITY_MID and never returns 0.
     */
    override fun compareTo(other: AbReaderTask?): Int {
        if (priority != other?.priority) {
            return if (priority < (other?.priority ?: PRIORITY_MID)) 1 else -1
        }
        return 0
    }

    companion object {
        private const val serialVersionUID: Long = 1L

        const val PRIORITY_IMMEDIATELY = 4
        const val PRIORITY_SINGLE_TASK_QUEUE_OF_ONLINE = 5
        const val PRIORITY_HIGH = 3
        const val PRIORITY_MID = 2
        const val PRIORITY_LOW = 1


        const val NO_RETRY = 0     //默认失败不重试
        const val AUTO_RETRY = 1   //失败后自动重试
        const val MANUAL_RETRY = 2 //失败后用户手动重试

        private var maxAutoTryTimes = 2 //自动重试次数上限，默认 2

        /**
         * Removing the dashes leaves 32 hex characters.
         */
        fun obtainUUID(): String {
            val uuid = UUID.randomUUID()
            return uuid.toString().replace("-".toRegex(), "")
        }
    }

}
