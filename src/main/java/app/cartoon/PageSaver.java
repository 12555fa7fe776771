package app.cartoon;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.util.PriorityQueue;

/**
 * Writes the pages a comic reader holds in memory to the page cache on a worker thread, the
 * highest priority first and, among equal ones, in the order they came. The reader also keeps here
 * the answer to its mobile-network tip (setAlertResult).
 */
public class PageSaver {

    private static class SaveJob implements Comparable<SaveJob> {
        final PageLayout.PageEntry entry;
        final String bookId;
        final int priority;
        final long order;

        SaveJob(PageLayout.PageEntry entry, String bookId, int priority, long order) {
            this.entry = entry;
            this.bookId = bookId;
            this.priority = priority;
            this.order = order;
        }

        @Override
        public int compareTo(SaveJob another) {
            if (priority != another.priority) {
                return another.priority - priority;
            }
            return order < another.order ? -1 : (order == another.order ? 0 : 1);
        }
    }

    private final PriorityQueue<SaveJob> jobs = new PriorityQueue<SaveJob>();
    private long counter;
    private Thread worker;
    private boolean released;
    /** Whether the reader goes on loading pages on a mobile network; null until the user answers. */
    public Boolean alertResult;

    /** Starts the worker; after release it may be started again. */
    public synchronized void init() {
        released = false;
        if (worker == null) {
            worker = new Thread("PageSaver") {
                @Override
                public void run() {
                    SaveJob job;
                    while ((job = nextJob()) != null) {
                        write(job);
                    }
                }
            };
            worker.start();
        }
    }

    public synchronized void save(PageLayout.PageEntry entry, String bookId, int priority) {
        if (released || entry == null || entry.content == null) {
            return;
        }
        jobs.add(new SaveJob(entry, bookId, priority, counter++));
        notifyAll();
    }

    /** Drops the pages still waiting. */
    public synchronized void reset() {
        jobs.clear();
    }

    /** Writes every waiting page now, on the calling thread. */
    public void flush() {
        SaveJob job;
        while (true) {
            synchronized (this) {
                job = jobs.poll();
            }
            if (job == null) {
                return;
            }
            write(job);
        }
    }

    /** Drops the waiting pages and ends the worker. */
    public synchronized void release() {
        released = true;
        jobs.clear();
        worker = null;
        notifyAll();
    }

    public void setAlertResult(boolean result) {
        alertResult = result;
    }

    private synchronized SaveJob nextJob() {
        while (!released && jobs.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        return released ? null : jobs.poll();
    }

    private static void write(SaveJob job) {
        PageLayout.PageEntry entry = job.entry;
        int chapterId = entry.chapter == null ? 0 : entry.chapter.chapterId;
        String path = BookDownloadHelper.buildPageKey(PATH.getCartoonDir() + job.bookId, chapterId, entry.index);
        if (!FILE.isExist(path)) {
            FILE.writeFile(entry.content, path);
        }
    }
}
