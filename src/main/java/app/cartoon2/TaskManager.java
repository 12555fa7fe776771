package app.cartoon2;

import java.util.ArrayList;

import app.backup2.DownloadInfo;

/**
 * The download queue of one comic, driven by CartoonTaskManager's events (see ComparisonOperation);
 * one chapter downloads at a time, in queue order.
 */
public class TaskManager {

    /**
     * One event for a book's queue: type 1 queue, 2 start, 3 stop, 4 count, 5 clear, 7 progress,
     * 8 list update, 9 result, 17 error; value the page/chapter index or progress; tasks for 1 and 8.
     */
    public static class ComparisonOperation {
        public int type;
        public int value;
        public int mode;
        public ArrayList<CartoonBookTask> tasks;
    }

    public final String bookId;
    private final ArrayList<CartoonBookTask> tasks = new ArrayList<CartoonBookTask>();
    private CartoonBookTask running;
    private boolean stopped;
    public int progress;

    public TaskManager(String bookId) {
        this.bookId = bookId;
    }

    public synchronized ArrayList<CartoonBookTask> getTasks() {
        return new ArrayList<CartoonBookTask>(tasks);
    }

    public synchronized int getCount() {
        return tasks.size();
    }

    public synchronized boolean hasPage(int pageIndex) {
        return find(pageIndex) != null;
    }

    public synchronized DownloadInfo getTaskInfo(int pageIndex) {
        CartoonBookTask task = find(pageIndex);
        return task == null ? null : task.getTaskInfo();
    }

    private CartoonBookTask find(int pageIndex) {
        for (CartoonBookTask task : tasks) {
            if (task.chapterIndex == pageIndex) {
                return task;
            }
        }
        return null;
    }

    public synchronized void handle(ComparisonOperation event) {
        switch (event.type) {
            case 1:
                if (event.tasks != null) {
                    for (CartoonBookTask task : event.tasks) {
                        if (find(task.chapterIndex) == null) {
                            tasks.add(task);
                        }
                    }
                }
                stopped = false;
                startNext();
                break;
            case 2:
                stopped = false;
                startNext();
                break;
            case 3:
                stopped = true;
                cancelRunning();
                break;
            case 4:
            case 9:
                remove(event.value);
                startNext();
                break;
            case 5:
                cancelRunning();
                tasks.clear();
                break;
            case 7:
                progress = event.value;
                break;
            case 8:
                tasks.clear();
                if (event.tasks != null) {
                    tasks.addAll(event.tasks);
                }
                if (running != null && !tasks.contains(running)) {
                    cancelRunning();
                }
                startNext();
                break;
            case 17:
                if (running != null) {
                    tasks.remove(running);
                    running = null;
                }
                startNext();
                break;
            default:
                break;
        }
    }

    private void remove(int pageIndex) {
        CartoonBookTask task = find(pageIndex);
        if (task != null) {
            tasks.remove(task);
            if (task == running) {
                running = null;
            }
        }
    }

    private void startNext() {
        if (stopped || running != null || tasks.isEmpty()) {
            return;
        }
        running = tasks.get(0);
        running.loadBook();
    }

    private void cancelRunning() {
        if (running != null) {
            running.cancel();
            running = null;
        }
    }

    public synchronized void release() {
        cancelRunning();
        for (CartoonBookTask task : tasks) {
            task.release();
        }
        tasks.clear();
    }
}
