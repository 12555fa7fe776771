/*
 * Routes reader tasks to thread pools or named handlers. Immediate network tasks with priority 5
 * go straight to specExecutor. Other network tasks are queued, and a dispatch thread started in
 * init takes them one at a time, sending priority 4 to highExecutor and the rest to netExecutor.
 * IO tasks run on ioExecutor. Other tasks, and all delayed tasks, are posted to
 * ReaderHandlerManager handlers chosen by task type. The lock guards submission to and removal
 * from the net and high pools.
 */
package task.dispatch

import android.util.Log
import com.torbedor.threadpool.queue.LifoLinkedBlockingDeque
import com.torbedor.threadpool.task.AbReaderTask
import com.torbedor.threadpool.task.ReaderDBTask
import com.torbedor.threadpool.task.ReaderDelayTaskWrapper
import com.torbedor.threadpool.task.ReaderIOTask
import com.torbedor.threadpool.task.ReaderNetTask
import com.torbedor.threadpool.task.ReaderShortTask
import device.DeviceUtil
import handler.ReaderHandlerManager
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min

/**
 * 任务添加调度器 - 负责将任务分发到线程池或Handler
 *
 * 该对象负责：
 * 1. 根据任务类型选择合适的线程池/Handler
 * 2. 使用单独线程进行任务分发
 * 3. 支持延迟执行和即时执行
 */
internal object ReaderTaskDispatcher {
    private var highExecutor: ThreadPoolExecutor
    private var netExecutor: ThreadPoolExecutor
    private var ioExecutor: ThreadPoolExecutor
    private var specExecutor: ThreadPoolExecutor
    /**
     * resolveThreadCount recomputes this only when it is 0; otherwise it returns the value as is.
     */
    private var threadCount = 0

    // 任务队列和调度线程
    private val taskQueue: BlockingQueue<Any?> = LinkedBlockingQueue()
    /**
     * Runs dispatchLoop. It is started at the end of init, after every executor exists, because
     * the loop submits to them.
     */
    private val dispatchThread = Thread(Runnable { this.dispatchLoop() })

    init {
        // 网络线程池
        val threadCount = resolveThreadCount()
        // Fixed-size pool fed by a PriorityBlockingQueue, so any task waiting in its queue must be
        // Comparable. execute does not wrap tasks, so the task objects themselves are ordered.
        this.netExecutor = ThreadPoolExecutor(
            threadCount, threadCount, 300, TimeUnit.SECONDS, PriorityBlockingQueue(),
            createThreadFactory(Thread.NORM_PRIORITY, "ZY-T-P-NET-")
        )

        Log.e("ReaderTaskHandler", "init baseThreadCount $threadCount")

        // 高优先级线程池
        this.highExecutor = ThreadPoolExecutor(
            threadCount, threadCount + 2, 300, TimeUnit.SECONDS,
            PriorityBlockingQueue(100),
            NamedThreadFactory(Thread.NORM_PRIORITY + 1, "ZY-T-P-HIGH-")
        ) { runnable, executor ->
            Log.i(
                "ReaderTaskHandler",
                "rejectedExecution " + runnable.javaClass
                        + " executor:" + executor.queue.size
            )
        }

        // Core threads also exit after 300 idle seconds, so this pool can shrink to no threads.
        this.highExecutor.allowCoreThreadTimeOut(true)

        // IO线程池
        this.ioExecutor = ThreadPoolExecutor(
            threadCount, threadCount, 0, TimeUnit.MILLISECONDS,
            LifoLinkedBlockingDeque(), createThreadFactory(Thread.NORM_PRIORITY - 1, "ZY-T-P-IO-")
        )

        // 规格线程池
        val coureThreadCount = threadCount + 1
        // One thread more than the other pools, at the highest priority used here, with an
        // unbounded FIFO queue. dispatchTask uses submit, so the task is wrapped in a Future and
        // any exception it throws is captured there.
        this.specExecutor = ThreadPoolExecutor(
            coureThreadCount, coureThreadCount, 0, TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(), createThreadFactory(Thread.NORM_PRIORITY + 2, "ZY-T-P-SPEC-")
        )

        dispatchThread.start()
    }

    @JvmStatic
    fun addTask(t: AbReaderTask) {
        addTask(t, 0)
    }

    /**
     * 添加任务到队列
     */
    private fun dispatchTask(task: AbReaderTask?) {
        // Example: a net task with priority 5 skips the queue, while priority 4 or 3 is queued for
        // dispatchLoop. addTask sends only net and IO tasks here.
        if (task is ReaderNetTask) {
            if (task.priority == 5) {
                specExecutor?.submit(task)
            } else {
                taskQueue.add(task)
            }
        } else if (task is ReaderIOTask) {
            // io任务，立即执行
            ioExecutor?.execute(task)
        }
    }

    /**
     * 提交任务到相应线程池
     */
    private fun submitToExecutor(task: ReaderNetTask?) {
        // Exceptions from execute are printed and the task is dropped, so a single failure does
        // not end dispatchLoop.
        try {
            if (task?.priority == 4) {
                synchronized(lock) {
                    highExecutor?.execute(task)
                }
            } else {
                synchronized(lock) {
                    netExecutor?.execute(task)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 计算线程数
     */
    private fun resolveThreadCount(): Int {
        // Caps the count at 4: 8 processors give 4, and 2 processors give 2.
        if (threadCount == 0) {
            threadCount = min(
                4,
                DeviceUtil.availableProcessors()
            )
        }
        return threadCount
    }

    /**
     * 线程工厂创建
     */
    private fun createThreadFactory(priority: Int, threadNamePrefix: String): ThreadFactory {
        return NamedThreadFactory(priority, threadNamePrefix)
    }


    /**
     * DB and short tasks get their own handlers. Everything else uses ZY-T-H-NOR, the same name
     * addTask uses for delayed net and IO wrappers.
     */
    private fun handlerNameFor(task: AbReaderTask?): String {
        if (task is ReaderDBTask) {
            return "ZY-T-H-DB"
        } else if (task is ReaderShortTask) {
            return "ZY-T-H-SHORT"
        }
        return "ZY-T-H-NOR"
    }

    /**
     * 尝试直接执行网络任务
     */
    private fun tryDispatchLocal(task: ReaderNetTask?): Boolean {
        // Picks the pool the same way as submitToExecutor: priority 4 goes to highExecutor, and
        // everything else to netExecutor.
        return if (task?.priority == 4) {
            if (highExecutor != null) tryExecute(task, highExecutor!!) else false
        } else {
            if (netExecutor != null) tryExecute(task, netExecutor!!) else false
        }
    }

    private fun tryExecute(task: ReaderNetTask?, executor: ThreadPoolExecutor): Boolean {
        return false
    }

    /**
     * 判断是否为网络或IO任务
     */
    private fun isNetOrIoTask(task: AbReaderTask?): Boolean {
        return task is ReaderNetTask || task is ReaderIOTask
    }

    /**
     * 调度循环处理队列中的任务
     */
    private fun dispatchLoop() {
        Thread.currentThread().run {
            name = "readerTaskAddDispatch Thread"
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    // take blocks until a task arrives. Only ReaderNetTask instances are ever
                    // added to taskQueue, so the cast holds.
                    val task = taskQueue.take() as ReaderNetTask
                    if (!tryDispatchLocal(task)) {
                        submitToExecutor(task)
                    }
                }
            } catch (e: InterruptedException) {
                Log.e("readerTaskAddDispatch", "readerTaskAddDispatch is interrupted for shutting down.", e)
            } finally {
                Log.e("readerTaskAddDispatch", "readerTaskAddDispatch thread is terminated.")
            }
        }
    }

    @JvmStatic
    fun addTask(t: AbReaderTask, delay: Long) {
        // Immediate tasks that are neither net nor IO still go through a handler, with an offset
        // of gapTime * 20. Priority 1 gives 80, priority 4 gives 20, and any other priority gives
        // 0, so a higher priority number waits less.
        if (delay == 0L) {
            if (isNetOrIoTask(t)) {
                dispatchTask(t)
            } else {
                var gapTime:Long = 0
                gapTime = when (t.priority) {
                    1 -> 4
                    2 -> 3
                    3 -> 2
                    4 -> 1
                    else -> 0

                }
                ReaderHandlerManager.getInstance().getReaderHandler(handlerNameFor(t))
                    .addTaskAtTime(t, gapTime * 20)
            }
        } else {
            // Delayed net and IO tasks wait on the normal handler inside a ReaderDelayTaskWrapper
            // rather than in a pool queue.
            if (isNetOrIoTask(t)) {
                ReaderHandlerManager.getInstance().getReaderHandler("ZY-T-H-NOR")
                    .addTask(ReaderDelayTaskWrapper(t), delay)
            } else {
                ReaderHandlerManager.getInstance().getReaderHandler(handlerNameFor(t))
                    .addTask(t, delay)
            }
        }
    }

    /**
     * 移除任务
     */
    @JvmStatic
    fun removeTask(task: AbReaderTask?) {
        if (task == null) {
            return
        }
        // Only net tasks still waiting in the netExecutor or highExecutor queues are removed. IO
        // tasks, tasks sent to specExecutor and tasks still in taskQueue are left as they are.
        if (isNetOrIoTask(task)) {//网络任务及io任务
            if (task is ReaderNetTask) {
                synchronized(lock) {
                    netExecutor?.remove(task)
                    highExecutor?.remove(task)
                }
            }
        } else {
            ReaderHandlerManager.getInstance().getReaderHandler(handlerNameFor(task)).removeTask(task)
        }
    }

    /**
     * Shared by submitToExecutor and removeTask, so that submission and removal on the net and
     * high pools do not interleave.
     */
    private val lock = Any()

    /**
     * 按前缀命名线程并设置优先级的线程工厂
     */
    private class NamedThreadFactory(private val priority: Int, threadNamePrefix: String) : ThreadFactory {
        private val threadNumber = AtomicInteger(1)
        private val group: ThreadGroup
        private val namePrefix: String

        init {
            val securityManager = System.getSecurityManager()
            group = if (securityManager != null) securityManager.threadGroup else Thread.currentThread().threadGroup
            // Names take the form prefix + pool number + "-thread-" + thread number. The net
            // factory is created first, so the first high-pool thread is "ZY-T-P-HIGH-2-thread-1".
            namePrefix = threadNamePrefix + poolNumber.getAndIncrement() + "-thread-"
        }

        override fun newThread(r: Runnable): Thread {
            // A stack size of 0 asks for the VM default. Each thread is forced to be non-daemon
            // and gets the factory's priority.
            val thread = Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0)
            if (thread.isDaemon) {
                thread.isDaemon = false
            }
            thread.priority = priority
            return thread
        }

        companion object {
            private val poolNumber = AtomicInteger(1)
        }
    }
}
