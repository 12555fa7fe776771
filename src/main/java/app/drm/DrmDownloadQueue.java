/*
 * Fetches chapter DRM data in the background through one static, shared queue. The enqueue methods
 * start a worker thread when needed and add tasks. The worker takes the highest chapter id first,
 * counts it in activeDownloads and starts its request, and each task calls finish when its request
 * ends. The first response for a book records that book's mode in drmStatusMap, and later tasks
 * for the same book use it to choose between the whole-book file and per-chapter files.
 */
package app.drm;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import app.chapter.DrmInfo;

/**
 * EBK DRM 下载队列。
 */
public class DrmDownloadQueue {
    // 任务优先队列（按章节ID降序优先处理）
    public static PriorityBlockingQueue<DrmDownloadTask> taskQueue;
    // 后台线程
    public static DrmDownloadWorker worker;
    // book级DRM状态
    public static SparseArray<Integer> drmStatusMap = new SparseArray<>(3);
    /**
     * Cleared by shutdown. Every enqueue path, including requeue, calls startWorker while this is
     * false, so the first enqueue after a shutdown builds a new worker.
     */
    public static boolean running = false;
    // 当前正在执行的DRM请求数量
    public static AtomicInteger activeDownloads = new AtomicInteger(0);
    // 最大并发DRM请求数量
    public static final int MAX_CONCURRENT_DOWNLOADS = 5;
    // 单章最大重试次数
    public static final int MAX_RETRY = 2;


    /**
     * 启动后台调度线程。
     */
    public static void startWorker() {
        if (taskQueue == null) {
            taskQueue = new PriorityBlockingQueue<>();
        } else {
            taskQueue.clear();
        }
        // A new worker is created on each start; shutdown flags and interrupts the old one.
        worker = new DrmDownloadWorker();
        worker.start();
        running = true;
    }

    /**
     * 停止后台调度线程并清理队列。
     */
    public static void shutdown() {
        running = false;
        if (taskQueue != null) {
            taskQueue.clear();
        }
        // Clears the worker's own flag and interrupts it, which ends a blocked take() or await().
        // With the queue empty and the flag false, the worker's loop then exits.
        if (worker != null) {
            worker.setRunning(false);
            worker.interrupt();
            worker = null;
        }
    }

    /**
     * Re-adds a task with its current retry count. The failure callback uses it, and it restarts
     * the worker if shutdown ran in the meantime.
     */
    private static synchronized void requeue(DrmDownloadTask task) {
        if (!running) {
            startWorker();
        }
        taskQueue.add(task);
    }


    /**
     * 以范围方式批量入队。
     */
    public static synchronized void enqueueRange(int fid, int startCid, int endCid) {
        if (!running) {
            startWorker();
        }
        // Both ends are inclusive: startCid 3 and endCid 5 add three tasks. If start is greater
        // than end, no task is added, but the worker is still started.
        for (int cid = startCid; cid <= endCid; cid++) {
            DrmDownloadTask task = new DrmDownloadTask(fid, cid);
            taskQueue.add(task);
        }
    }

    public static void enqueueRetryable(int fid, int cid, int retryCount) {
        addRetryTask(fid, cid, retryCount);
    }

    /**
     * 以重试次数方式入队。
     * 说明：用于失败后的自动重试，最多重试 MAX_RETRY。
     */
    public static synchronized void addRetryTask(int fid, int cid, int retryCount) {
        requeue(new DrmDownloadTask(fid, cid, retryCount));
    }

    /**
     * 以单章方式入队。
     */
    public static synchronized void enqueueTask(int fid, int cid) {
        if (!running) {
            startWorker();
        }
        DrmDownloadTask downloadTask = new DrmDownloadTask(fid, cid);
        taskQueue.add(downloadTask);
    }

    /**
     * 以单章方式入队，携带 actionAfterEbkToken 标记。
     */
    public static synchronized void enqueueTaskForced(int fid, int cid, boolean isAfterBookToken) {
        if (!running) {
            startWorker();
        }
        DrmDownloadTask downloadTask = new DrmDownloadTask(fid, cid, isAfterBookToken);
        taskQueue.add(downloadTask);
    }


    /**
     * 表示一个章节 EBK DRM 下载任务。
     */
    public static class DrmDownloadTask implements Comparable<DrmDownloadTask> {
        public int fid;
        public int cid;
        //已经重试的次数
        public int retryCount = 0;
        /**
         * Read only while the book's mode is still unrecorded. In that case, whole-book data is
         * saved as the book file even for a chapter before feeStartChapter.
         */
        public boolean actionAfterEbkToken = false;

        public DrmDownloadTask(int fid, int cid, int retryCount) {
            this.fid = fid;
            this.cid = cid;
            this.retryCount = retryCount;
        }

        public DrmDownloadTask(int fid, int cid, boolean actionAfterEbkToken) {
            this.fid = fid;
            this.cid = cid;
            this.actionAfterEbkToken = actionAfterEbkToken;
        }

        public DrmDownloadTask(int fid, int cid) {
            this.fid = fid;
            this.cid = cid;
        }

        public static int retryCountOf(DrmDownloadTask task) {
            return task.retryCount;
        }

        public static int bookIdOf(DrmDownloadTask task) {
            return task.fid;
        }

        public static boolean forceOf(DrmDownloadTask task) {
            return task.actionAfterEbkToken;
        }

        public static int chapterIdOf(DrmDownloadTask task) {
            return task.cid;
        }

        public int getBookId() {
            return fid;
        }

        public int getChapterId() {
            return cid;
        }

        /**
         * 下载（获取）对应章节的 EBK DRM。
         * 说明：
         * 1) 根据 drmStatus 判定是否需要下载全书DRM；
         * 2) DRM 解析并落盘，必要的状态更新。
         * drmStatus: 10 为整书 DRM，20 为章节 DRM。
         */
        public void download() {
            // Fast path: if the book is recorded as whole-book and the full-book file exists, no
            // request is made. The slot is released at once, and retryCount is not incremented.
            if (drmStatusMap.get(fid) != null && drmStatusMap.get(fid) == 10 && FILE.isExist(EbkDrmPaths.getFullBookFilePath(fid))) {
                finish();
                return;
            }
            retryCount++;
            LOG.I("testEBKDRM", "EBK DRM download start count=" + getActiveCount().get());
            DRMHelper.requestChapterDrm(fid, cid, new DrmTokenCallback() {
                @Override
                public void onSuccess(String result) {
                    // The book's recorded mode decides where the data is saved. A null value means
                    // this is the first response seen for the book.
                    Integer drmStatus = drmStatusMap.get(bookIdOf(DrmDownloadTask.this));
                    if (drmStatus == null) {
                        DrmInfo drm = DRMHelper.parseDrmInfo(result);
                        // Example with feeStartChapter 10, cid 4, not forced: the data is saved as
                        // chapter DRM, but the book is still recorded as mode 10 because the data
                        // is whole-book.
                        if (drm.isWholeBook() && (forceOf(DrmDownloadTask.this) || chapterIdOf(DrmDownloadTask.this) >= drm.feeStartChapter)) {
                            DRMHelper.saveBookDrm(bookIdOf(DrmDownloadTask.this), result);
                        } else {
                            DRMHelper.saveChapterDrm(bookIdOf(DrmDownloadTask.this), chapterIdOf(DrmDownloadTask.this), result);
                        }
                        drmStatusMap.put(bookIdOf(DrmDownloadTask.this), drm.isWholeBook() ? 10 : 20);
                    } else if (drmStatus == 20) {
                        DRMHelper.saveChapterDrm(bookIdOf(DrmDownloadTask.this), chapterIdOf(DrmDownloadTask.this), result);
                    } else if (drmStatus == 10) {
                        DrmInfo drmInfo = DRMHelper.parseDrmInfo(result);
                        // Mode 10 ignores actionAfterEbkToken. With feeStartChapter 10, cid 12
                        // saves the book file and cid 9 saves a chapter file.
                        if (drmInfo.feeStartChapter <= chapterIdOf(DrmDownloadTask.this)) {
                            DRMHelper.saveBookDrm(bookIdOf(DrmDownloadTask.this), result);
                        } else {
                            DRMHelper.saveChapterDrm(bookIdOf(DrmDownloadTask.this), chapterIdOf(DrmDownloadTask.this), result);
                        }
                    }
                    finish();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // retryCount already includes this attempt. Starting from 0, attempts one and
                    // two fail with counts 1 and 2 and are requeued. The third reaches 3 and is
                    // dropped, so at most three attempts run.
                    if (retryCountOf(DrmDownloadTask.this) <= MAX_RETRY) {
                        requeue(DrmDownloadTask.this);
                    }
                    finish();
                }
            });
        }

        /**
         * 任务完成回调，通知工作线程更新执行计数。
         */
        public void finish() {
            // After shutdown has nulled the worker, the counter is decremented directly and no
            // waiting thread is signalled.
            if (getWorker() != null) {
                getWorker().onFinish();
            } else {
                getActiveCount().decrementAndGet();
            }
        }


        /**
         * 比较器：章节号"大"的优先，确保后章节优先拉取。
         */
        @Override
        public int compareTo(@NonNull DrmDownloadTask o) {
            // The reversed difference puts larger chapter ids at the queue head. With cids 3 and
            // 7, task 7 compared with task 3 gives 3 - 7 = -4, so task 7 is taken first.
            return o.getChapterId() - getChapterId();
        }
    }

    /**
     * 后台线程，负责从队列中取出任务并调度执行。
     * 说明：通过 ReentrantLock 与 Condition 控制并发数量，防止同时打太多请求。
     */
    public static class DrmDownloadWorker extends Thread {
        /**
         * Instance flag, separate from the outer static running; shutdown clears it through
         * setRunning.
         */
        public boolean running = true;
        public ReentrantLock lock = new ReentrantLock();
        public Condition resumeCondition = lock.newCondition();
        public DrmDownloadWorker() {
            super("EbkDRMDownloadWorker");
        }

        @Override
        public void run() {
            while (running || taskQueue == null || taskQueue.size() != 0) {
                try {
                    // 阻塞获取一个任务（队列空时挂起）
                    DrmDownloadTask task = taskQueue.take();
                    // Counted before download, so a finish that runs inside download, such as the
                    // whole-book fast path, lowers the count again before the limit check.
                    getActiveCount().incrementAndGet();
                    task.download();
                    lock.lockInterruptibly();
                    try {
                        // After the worker starts the request that makes five in flight, it waits.
                        // Whenever a finish brings the count down to 4, onFinish signals it. An
                        // interrupt during lock or await lands in the catch, and the loop
                        // re-checks its condition.
                        if (getActiveCount().get() >= MAX_CONCURRENT_DOWNLOADS) {
                            resumeCondition.await();
                        }
                    } finally {
                        lock.unlock();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        private void setRunning(boolean isRunning) {
            this.running = isRunning;
        }

        /**
         * The decrement and signal happen under the same lock the worker holds for its check and
         * await. This means a finish cannot slip in between the worker's check and its wait.
         */
        public void onFinish() {
            ReentrantLock lock = this.lock;
            lock.lock();
            try {
                if (getActiveCount().decrementAndGet() == MAX_CONCURRENT_DOWNLOADS - 1)
                    resumeCondition.signal();
                LOG.I("testEBKDRM", "onFinish count=" + getActiveCount().get());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    public static DrmDownloadWorker getWorker() {
        return worker;
    }

    public static SparseArray getStatusMap() {
        return drmStatusMap;
    }

    public static AtomicInteger getActiveCount() {
        return activeDownloads;
    }

    public static PriorityBlockingQueue getTaskQueue() {
        return taskQueue;
    }


}
