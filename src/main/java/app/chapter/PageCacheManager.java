package app.chapter;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.LinkedHashMap;
import java.util.Map;

import app.backup2.DownloadTaskManager;
import app.payment.AutoOrderManager;

/**
 * Singleton that controls the chapter download queue.
 *
 * Chapters that cannot start because the running limit is reached are
 * kept in a pending map keyed by their local path.
 *
 * Use {@link #getInstance()} to obtain the singleton.
 */
public class PageCacheManager extends DownloadTaskManager {

    public static final int MAX_RUNNING = 5;

    public static PageCacheManager instance;

    public int runningCount = 0;
    public boolean offlineMode = false;
    /**
     * Insertion order is kept, so startNextPending always takes the oldest waiting chapter.
     */
    public Map<String, ChapterDownloadTask> pendingTasks = new LinkedHashMap<>();

    public PageCacheManager() {
        super();
        // Starts at 1, so a fresh instance takes the queue branch of resolveChapterPath rather
        // than going straight to ChapterLoader.
        runningCount = 1;
        offlineMode = false;
        initTasks();
    }

    public static PageCacheManager getInstance() {
        synchronized (PageCacheManager.class) {
            if (instance == null) {
                instance = new PageCacheManager();
            }
        }
        return instance;
    }

    // ========== Chapter Path Resolution ==========

    /**
     * Resolves the local file path for a chapter by book ID and index.
     *
     * Returns immediately if {@link ChapterLoader} already has a task for
     * the path, or if the file exists or a task for it is running.
     *
     * Otherwise the chapter is loaded through {@link ChapterLoader} when
     * auto order is off and the running count is 0; else it is ordered
     * through {@link AutoOrderManager}, or kept pending while the running
     * limit is reached.
     */
    public synchronized String resolveChapterPath(int bookId, int chapterIndex) {
        String path = PATH.getChapter2Path(bookId, chapterIndex);
        if (ChapterLoader.getInstance().hasTask(path)) {
            return path;
        }

        ChapterLoader.getInstance().removeWaiting(path);
        // The queue and auto-order path is used in offline mode or whenever runningCount is
        // non-zero. Otherwise ChapterLoader loads the chapter directly.
        if (offlineMode || runningCount != 0) {
            if (FILE.isExist(path) || hasTask(path)) {
                return path;
            }
            // Below the limit, a waiting task for this path is moved into the running set, or a
            // new one is created. The chapter is then ordered.
            if (taskCount() < maxConcurrent()) {
                if (pendingTasks.containsKey(path)) {
                    ChapterDownloadTask task = pendingTasks.remove(path);
                    if (task == null)
                        return path;
                    bookId = task.getBookId();
                    chapterIndex = task.getChapterIndex();
                    addTask(task);
                } else {
                    createPendingTask(bookId, chapterIndex, "", null);
                }
                String url = ChapterLoader.getInstance().buildOrderUrl(bookId, chapterIndex);
                AutoOrderManager.getInstance().addTask(url, path, 7);
            } else {
                // At the limit, only the first request for a path is queued; later requests for
                // the same path are ignored.
                if (!pendingTasks.containsKey(path)) {
                    ChapterDownloadTask task = new ChapterDownloadTask();
                    task.init(bookId, chapterIndex, "", path);
                    pendingTasks.put(path, task);
                }
            }
        } else {
            ChapterLoader.getInstance().startTask(bookId, chapterIndex, 1);
        }
        return path;
    }

    // ========== Running Count ==========

    public synchronized void updateOfflineMode(int bookId) {
        offlineMode = AutoOrderManager.isAutoOrderById(bookId);
    }

    public synchronized void setRunningCount(int count) {
        // A count of 0 clears the pending map and stops all tasks. Counts above MAX_RUNNING are
        // capped, so 8 becomes 5. Negative values are kept as given.
        runningCount = count;
        if (count == 0) {
            clearPending();
        }
        if (runningCount > MAX_RUNNING) {
            runningCount = MAX_RUNNING;
        }
    }

    public synchronized boolean isOfflineMode() {
        return offlineMode;
    }

    public synchronized int getRunningCount() {
        return runningCount;
    }

    // ========== Forget ==========

    /**
     * Also drops the pending entry for the id.
     */
    @Override
    public synchronized void forget(String id) {
        super.forget(id);
        pendingTasks.remove(id);
    }

    // ========== Pending Queue ==========

    public synchronized void startNextPending() {
        if (pendingTasks.isEmpty())
            return;
        if (taskCount() >= maxConcurrent()) {
            LOG.I("chap", "runing count:" + taskCount());
            return;
        }
        // Takes the oldest pending entry but leaves it in the map.
        String id = pendingTasks.keySet().iterator().next();
        ChapterDownloadTask task = pendingTasks.get(id);
        if (task == null)
            return;

        // If a task for it is already running, nothing is started.
        if (hasTask(task.info.savePath)) {
            return;
        }

        int bookId = task.getBookId();
        int chapterIndex = task.getChapterIndex();
        if (AutoOrderManager.isAutoOrderById(bookId)) {
            createPendingTask(bookId, chapterIndex, "", null);
            String url = ChapterLoader.getInstance().buildOrderUrl(bookId, chapterIndex);
            AutoOrderManager.getInstance().addTask(url, id, 7);
        } else {
            ChapterLoader.getInstance().startTask(bookId, chapterIndex, 1);
        }
    }

    public synchronized void removePending(String id) {
        pendingTasks.remove(id);
    }

    public synchronized void clearPending() {
        pendingTasks.clear();
        stopAll();
    }

    // ========== Internal ==========

    private String createPendingTask(int bookId, int chapterIndex, String url, String ignored) {
        String path = PATH.getChapter2Path(bookId, chapterIndex);
        ChapterDownloadTask task = new ChapterDownloadTask();
        task.init(bookId, chapterIndex, url, path);
        // The new task is added only when no task exists for the path; the path is returned either
        // way.
        if (!hasTask(path)) {
            addTask(task);
        }
        return path;
    }

    /**
     * Removes the task and its pending entry.
     */
    @Override
    public synchronized void deleteTask(String id) {
        super.deleteTask(id);
        pendingTasks.remove(id);
    }
}
