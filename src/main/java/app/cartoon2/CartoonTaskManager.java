/*
 * Routes cartoon download commands for each book. Each command method turns a call into a
 * TaskManager.ComparisonOperation with a numeric type, and a value or task list where needed, and
 * hands it to the TaskManager for that book id, which is created on first use. The post methods
 * instead wrap a CartoonBookTask's book id, chapter index and DownloadInfo in a ChapterUpdate and
 * send it as app message 910003 to 910006. Lookups return null, 0 or false for unknown book ids.
 */
package app.cartoon2;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.backup2.DownloadInfo;
import util.StringUtil;

/**
 * 卡通书
 */
public class CartoonTaskManager {
    /**
     * Keyed by book id, with one TaskManager per book, kept in insertion order.
     */
    public final LinkedHashMap<String, TaskManager> tasks = new LinkedHashMap<String, TaskManager>();

    public static CartoonTaskManager instance = null;

    public static CartoonTaskManager getInstance() {
        if (instance == null)
            synchronized (CartoonTaskManager.class) {
                if (instance == null)
                    instance = new CartoonTaskManager();
            }

        return instance;
    }

    public synchronized ArrayList<CartoonBookTask> getTaskList(String bookId) {
        synchronized (tasks) {
            if (tasks.containsKey(bookId)) {
                TaskManager mgr = tasks.get(bookId);
                return (mgr == null ? null : mgr.getTasks());
            }
        }

        return null;
    }

    public synchronized int getCount(String bookId) {
        synchronized (tasks) {
            if (tasks.containsKey(bookId)) {
                TaskManager mgr = tasks.get(bookId);
                return mgr.getCount();
            }
        }

        return 0;
    }

    public synchronized boolean hasPage(String bookId, int pageIndex) {
        synchronized (tasks) {
            if (tasks.containsKey(bookId)) {
                TaskManager mgr = tasks.get(bookId);
                return (mgr == null ? false : mgr.hasPage(pageIndex));
            }
        }

        return false;
    }

    /**
     * Type codes sent by this class: 1 queue, 2 start, 3 stop, 4 page count, 5 clear, 7 progress
     * with the rate, 8 task-list update, 9 result with the chapter index, and 17 error;
     * notifyError and notifyFailure both send 17.
     */
    public synchronized void notifyStart(String bookId) {
        TaskManager.ComparisonOperation event = new TaskManager.ComparisonOperation();
        event.type = 2;
        dispatch(bookId, event);
    }

    public synchronized void notifyError(String bookId) {
        if (StringUtil.isEmpty(bookId))
            return;

        TaskManager.ComparisonOperation event = new TaskManager.ComparisonOperation();
        event.type = 17;
        dispatch(bookId, event);
    }

    /**
     * Releases the book's TaskManager after removing it; a later command for the same id creates a
     * fresh one through dispatch.
     */
    public synchronized void removeTask(String bookId) {
        synchronized (tasks) {
            TaskManager task = tasks.remove(bookId);
            if (task != null)
                task.release();
        }
    }

    public synchronized void notifyProgress(String bookId, int rate) {
        TaskManager.ComparisonOperation event = new TaskManager.ComparisonOperation();
        event.type = 7;
        event.value = rate;
        dispatch(bookId, event);
    }

    public synchronized void notifyStop(String bookId) {
        TaskManager.ComparisonOperation event = new TaskManager.ComparisonOperation();
        event.type = 3;
        dispatch(bookId, event);
    }

    public synchronized void queueTasks(String bookId, ArrayList<CartoonBookTask> tasks, int msgType) {
        queueTasks2(bookId, tasks, msgType);
    }

    /**
     * Drops the call when the book id is null or empty or the list is null or empty, so no
     * TaskManager is created for it.
     */
    private void queueTasks2(String bookId, ArrayList<CartoonBookTask> tasks, int msgType) {
        if ((bookId == null) || (bookId.equals("")))
            return;

        int size = (tasks == null ? 0 : tasks.size());
        if (size == 0)
            return;

        TaskManager.ComparisonOperation event = new TaskManager.ComparisonOperation();
        event.type = 1;
        event.tasks = tasks;
        event.mode = msgType;
        dispatch(bookId, event);
    }

    public synchronized void updateTaskList(String bookId, ArrayList<CartoonBookTask> tasks) {
        TaskManager.ComparisonOperation event = new TaskManager.ComparisonOperation();
        event.type = 8;
        event.tasks = tasks;
        dispatch(bookId, event);
    }

    /**
     * Message codes: postRemoveEvent sends 910003, postAddEvent 910004, postUpdateEvent 910005,
     * and this method 910006. None of the post methods take the instance lock.
     */
    public void postRetryEvent(CartoonBookTask downloadTask) {
        APP.sendObjectMessage(910006, new ChapterUpdate(downloadTask.bookId, downloadTask.chapterIndex, downloadTask.getTaskInfo()));
    }

    public synchronized void notifyFailure(ChapterUpdate event) {
        if (event == null)
            return;

        TaskManager.ComparisonOperation op = new TaskManager.ComparisonOperation();
        op.type = 17;
        dispatch(event.bookId, op);
    }

    public synchronized void notifyResult(ChapterUpdate event) {
        if (event == null)
            return;

        TaskManager.ComparisonOperation op = new TaskManager.ComparisonOperation();
        op.type = 9;
        op.value = event.chapterIndex;
        dispatch(event.bookId, op);
    }

    public void postUpdateEvent(CartoonBookTask downloadTask) {
        APP.sendObjectMessage(910005, new ChapterUpdate(downloadTask.bookId, downloadTask.chapterIndex, downloadTask.getTaskInfo()));
    }

    public synchronized void updateCount(String bookId, int pageIndex) {
        TaskManager.ComparisonOperation op = new TaskManager.ComparisonOperation();
        op.type = 4;
        op.value = pageIndex;
        dispatch(bookId, op);
    }

    public void postRemoveEvent(CartoonBookTask downloadTask) {
        APP.sendObjectMessage(910003, new ChapterUpdate(downloadTask.bookId, downloadTask.chapterIndex, downloadTask.getTaskInfo()));
    }

    public synchronized void clearTask(String bookId) {
        TaskManager.ComparisonOperation event = new TaskManager.ComparisonOperation();
        event.type = 5;
        dispatch(bookId, event);
    }

    public void postAddEvent(CartoonBookTask downloadTask) {
        APP.sendObjectMessage(910004, new ChapterUpdate(downloadTask.bookId, downloadTask.chapterIndex, downloadTask.getTaskInfo()));
    }

    /**
     * Returns null for a null or empty id or an unknown book; otherwise it returns that book's
     * DownloadInfo for the page.
     */
    public synchronized DownloadInfo getPageTask(String bookId, int pageIndex) {
        if ((bookId == null) || (bookId.equals("")))
            return null;

        DownloadInfo task = null;
        if (tasks.containsKey(bookId)) {
            TaskManager task2 = tasks.get(bookId);
            task = task2.getTaskInfo(pageIndex);
        }

        return task;
    }

    /**
     * The three-argument form gives a task with a decorated URL and an empty tag; the
     * four-argument form keeps the tag and URL for the header route.
     */
    public synchronized CartoonBookTask createUrlTask(String bookId, int chapterIndex, String data) {
        return new CartoonBookTask(bookId, chapterIndex, data);
    }

    public synchronized CartoonBookTask createTask(String bookId, int chapterIndex, String dir, String data) {
        return new CartoonBookTask(bookId, chapterIndex, dir, data);
    }

    /**
     * Any command for an unknown book id first creates and stores a TaskManager, so even a stop or
     * error notice leaves an entry that stays until removeTask.
     */
    private void dispatch(String bookId, TaskManager.ComparisonOperation event) {
        if (event == null)
            return;

        synchronized (tasks) {
            if (!tasks.containsKey(bookId)) {
                TaskManager mgr = new TaskManager(bookId);
                tasks.put(bookId, mgr);
            }

            TaskManager mgr = tasks.get(bookId);
            if (mgr != null)
                mgr.handle(event);
        }
    }
}
