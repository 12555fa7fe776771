/*
 * Keeps a process-wide registry of chapter-header downloads and a cache of parsed headers, both
 * keyed by header file path. Callers add a CartoonHeadDownloader, start it by path, and later
 * supply its URL through attachTaskFile or updateTask. The default listener turns each result into
 * an app message and drops the downloader from the registry. loadHeader decodes header files
 * lazily and deletes any file that fails to parse, so that file gets fetched again.
 */
package app.cartoon2;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.JNI.runtime.cartcore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.cartoon.BookDownloadHelper;
import app.cartoon.PageLayout;
import app.cartoon.PageLoader;
import app.chapter.PageCacheManager;
import util.StringUtil;

/**
 * 卡通书下载章节控制类
 */
public class CartoonHeadManager {
    public final ConcurrentHashMap<String, CartoonHeadDownloader> tasks = new ConcurrentHashMap<String, CartoonHeadDownloader>();//Key:PageLoader.DownloadParams.headerPath
    public final ConcurrentHashMap<String, PageLayout> headers = new ConcurrentHashMap<String, PageLayout>();//Key:PageLoader.DownloadParams.headerPath
    public LinkedHashMap<String, Integer> pageCounts = new LinkedHashMap<String, Integer>();//Key:bookId

    /**
     * Installed by addTask on each downloader it stores. Code 3 posts a header-less event (910018)
     * on the main looper, and code 2 posts the same kind of event on the calling thread; both do
     * so only for the current book. Code 1 parses the header and posts it with 910017. Whatever
     * the code, the downloader is then removed from tasks.
     */
    public ComparatorFactory taskListener = new ComparatorFactory() {
        @Override
        public void onResult(int what, PageLoader.DownloadParams params) {
            switch (what) {
                case 3:
                    if (BookDownloadHelper.isCurrentBook(params.numericBookId)) {

                        CartoonHeadEvent event = new CartoonHeadEvent(params.numericBookId, params, null);
                        Handler handler = new Handler(Looper.getMainLooper());
                        Runnable runnable = () -> {
                            APP.sendObjectMessage(910018, event);
                        };
                        handler.post(runnable);
                    }
                    break;
                case 1://成功
                    PageLayout header = loadHeader(params.headerPath);
                    postTaskEvent(params.numericBookId, params, header);
                    break;
                case 2://失败
                    if (BookDownloadHelper.isCurrentBook(params.numericBookId)) {
                        APP.sendObjectMessage(910018, new CartoonHeadEvent(params.numericBookId, params, null));
                    }
                    break;
            }
            removeTask(params.headerPath);
        }
    };

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile CartoonHeadManager instance = null;

    public static CartoonHeadManager getInstance() {
        if (instance == null)
            synchronized (CartoonHeadManager.class) {
                if (instance == null)
                    instance = new CartoonHeadManager();
            }

        return instance;
    }

    private void removeTask(String filePath) {
        synchronized (tasks) {
            tasks.remove(filePath);
        }
    }

    /**
     * Only the first downloader for a header path is stored and given taskListener; a later one
     * with the same path is ignored.
     */
    public void addTask(CartoonHeadDownloader task) {
        String filePath = task.getFilePath();
        synchronized (tasks) {
            if (!tasks.containsKey(filePath)) {
                LOG.I("LOG", " AddHead:" + task.taskInfo.chapterIndex);
                task.setHandler(taskListener);
                tasks.put(filePath, task);
            }
        }
    }

    public void clearHeaders() {
        synchronized (headers) {
            headers.clear();
        }
    }

    /**
     * Looks up tasks with the given key, although tasks is keyed by header paths, and stores that
     * downloader's chapter index under its book id; if nothing matches, nothing changes.
     */
    public void recordPageCount(String bookId) {
        synchronized (tasks) {
            CartoonHeadDownloader task = tasks.get(bookId);
            if (task != null)
                pageCounts.put(task.taskInfo.bookId, task.taskInfo.chapterIndex);
        }
    }

    public boolean startTask(String filePath) {
        synchronized (tasks) {
            if (tasks.containsKey(filePath)) {
                CartoonHeadDownloader downloader = tasks.get(filePath);
                if (downloader != null) {
                    downloader.openReader();
                    LOG.I("LOG", " StartHead:" + downloader.taskInfo.chapterIndex);
                    return true;
                }
            }
        }

        return false;
    }

    public PageLayout peekHeader(String filePath) {
        if (StringUtil.isEmpty(filePath))
            return null;

        synchronized (headers) {
            return headers.get(filePath);
        }
    }

    /**
     * Returns the cached header, or decodes and parses the file on first use. A parse that yields
     * null is turned into an exception, so both kinds of failure share one path: the file is
     * deleted and null is returned, and a later head download then finds the file missing and
     * fetches it again.
     */
    public PageLayout loadHeader(String filePath) {
        if (StringUtil.isEmpty(filePath))
            return null;

        PageLayout header;
        synchronized (headers) {
            header = headers.get(filePath);
            if ((header == null) && FILE.isExist(filePath)) {
                try {
                    byte[] data = cartcore.decodeHeader(filePath);
                    header = BookDownloadHelper.parseHeader(data);
                    if (header == null)
                        throw new NullPointerException();

                    headers.put(filePath, header);
                } catch (Exception e) {
                    FILE.delete(filePath);
                    LOG.I("CartoonHeadManager", "onParserCartoonHead()-->" + "parse error");
                }
            }
        }

        return header;
    }

    public void cancelTask(String filePath) {
        synchronized (tasks) {
            CartoonHeadDownloader task = tasks.remove(filePath);
            if (task != null)
                task.cancel();
        }
    }

    /**
     * Each cancel reports code 3, and taskListener then removes the entry while this loop is still
     * running. ConcurrentHashMap iterators tolerate that, and the tasks monitor is re-entrant. The
     * header cache is cleared afterwards.
     */
    public void cancelAll() {
        synchronized (tasks) {
            for (Map.Entry<String, CartoonHeadDownloader> e : tasks.entrySet()) {
                e.getValue().cancel();
            }
        }

        synchronized (tasks) {
            headers.clear();
        }
    }

    /**
     * Example: with no count recorded the result is true; with 3 pages recorded, 2 running and
     * maxCount 4, 5 > 4 gives true; with maxCount 6 it gives false.
     */
    public boolean canAfford(String bookId, int maxCount) {
        int bookpages = 0;
        synchronized (tasks) {
            if (pageCounts.containsKey(bookId)) {
                bookpages = pageCounts.get(bookId);
            }
        }
        int taskCount = PageCacheManager.getInstance().getRunningCount();
        return ((taskCount + bookpages) > maxCount || (bookpages == 0));
    }

    /**
     * Scans for the first downloader that matches this book and page, gives it the URL and resumes
     * it. Returns its header path, or null when nothing matches. Unlike updateTask, this does not
     * remove the entry here.
     */
    public String attachTaskFile(String url, String bookId, int pageIndex, boolean online) {
        String filePath = null;
        CartoonHeadDownloader foreground = null;
        synchronized (tasks) {
            for (Map.Entry<String, CartoonHeadDownloader> e : tasks.entrySet()) {

                CartoonHeadDownloader task = e.getValue();
                if (task.taskInfo.bookId.equals(bookId)) {
                    if (task.taskInfo.chapterIndex == pageIndex) {
                        foreground = task;
                        break;
                    }
                }
            }

            if (foreground != null) {
                foreground.setUrl(url);
                foreground.handleResult(online);
                filePath = foreground.getFilePath();
            }
        }

        return filePath;
    }

    public void updateTask(String url, String filePath, boolean online) {
        synchronized (tasks) {
            CartoonHeadDownloader task = tasks.remove(filePath);
            if (task != null) {
                task.setUrl(url);
                task.handleResult(online);
            }
        }
    }

    public void postTaskEvent(int bookId, PageLoader.DownloadParams downloadParams, PageLayout result) {
        APP.sendObjectMessage(910017, new CartoonHeadEvent(bookId, downloadParams, result));
    }
}
