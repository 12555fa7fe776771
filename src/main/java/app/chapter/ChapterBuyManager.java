/*
 * Tracks one chapter-pack download at a time on top of DownloadTaskManager, sharing the current
 * PackDownloadTask in mTask across all methods. startDownload turns 1-based pack chapter numbers
 * into 0-based indexes and drops any single-chapter task for the first chapter. It then registers
 * a new pack task and either continues it at once (with a DRM range enqueue) or sends a purchase
 * URL to AutoOrderManager. loadChapterAsync shows a progress dialog whose callback deletes the
 * task and, when the pack file exists, calls onDownloadFinished. onDownloadFinished routes the
 * result to the TXT reader or to ChapterLoader and then clears mTask; restartTask replaces mTask
 * and resetState clears it.
 */
package app.chapter;

import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;

import app.backup2.DownloadTaskManager;
import app.drm.DrmDownloadQueue;
import app.payment.AutoOrderManager;
import util.StringUtil;

/**
 * 章节购买管理类
 *
 * 章节购买,下载等
 *
 */
public final class ChapterBuyManager extends DownloadTaskManager {

    public static final int RETRY_COUNT = 3;

    /**
     * The one pack task being tracked, or null when there is none; the pending counts,
     * cancelCurrent and resumeDownload all read it.
     */
    public PackDownloadTask mTask;

    /**
     * Copied from ChapterLoader.isTaskStarted() on each startDownload and cleared by resetState.
     */
    public boolean mDownloading;
    /**
     * Reset to false at the start of every startDownload, so a cancel covers only the download
     * that was current when it was set.
     */
    public boolean mCanceled = false;
    /**
     * When false, each pack task created by startDownload is stopped with stopActive before it is
     * added, so it waits instead of running.
     */
    public boolean mAutoDownload = true;

    public static ChapterBuyManager sInstance;
    /**
     * Lazily creates the shared instance; the null check is repeated inside the class lock so two
     * threads racing past the first check create only one.
     */
    public static ChapterBuyManager getInstance() {
        if (sInstance == null) {
            synchronized (ChapterBuyManager.class) {
                if (sInstance == null) {
                    sInstance = new ChapterBuyManager();
                }
            }
        }
        return sInstance;
    }

    public ChapterBuyManager() {
        super();
    }

    /**
     * 设置取消状态
     */
    public void setCanceled(boolean canceled) {
        mCanceled = canceled;
    }

    /**
     * Does nothing while a task exists but is inactive. The callback gets the task id as a String,
     * deletes that task, and finishes the current pack only if its file is already on disk.
     */
    public void loadChapterAsync(String id, String price) {
        if (mTask != null && !mTask.isActive()) {
            return;
        }
        APP.ResultCallback callback = new APP.ResultCallback() {

            @Override
            public void onResult(Object obj) {
                ChapterBuyManager.getInstance().deleteTask((String) obj);
                if (mTask != null && FILE.isExist(mTask.getPackFilePath())) {
                    final int bookId = mTask.getBookId();
                    onDownloadFinished(mTask.getPackFilePath(), PATH.getChapter2Path(bookId, mTask.getChapterIndex()), bookId,
                            mTask.getChapterIndex());
                }
            }

        };
        APP.showProgressWithCallback(id, callback, price);
    }

    /**
     * Restarts the current task under its info.savePath id; does nothing when there is no task or
     * the path is empty.
     */
    public void resumeDownload() {
        if (mTask != null) {
            String id = mTask.info.savePath;
            if (!StringUtil.isEmpty(id)) {
                startTask(id);
            }
        }
    }

    /** Drops the pack task held after its pack failed, so the next purchase starts afresh. */
    public synchronized void resetState() {
        mTask = null;
        mDownloading = false;
    }

    public synchronized int getPendingCount() {
        // Difference between two of the current task's chapter positions, or 0 when no task is
        // held.
        return mTask == null ? 0 : mTask.getStartChapter() - mTask.getChapterIndex();
    }

    public int getPendingPages() {
        // End chapter minus current chapter index of the task, or 0 when no task is held.
        return mTask == null ? 0 : mTask.getEndChapter() - mTask.getChapterIndex();
    }

    /**
     * 是否已经取消下载
     */
    public boolean isCanceled() {
        return mCanceled;
    }

    public synchronized void cancelCurrent() {
        if (mTask != null) {
            // Removes the task from the manager by its save path but leaves mTask set, so the
            // pending counts still read it.
            deleteTask(mTask.info.savePath);
        }
    }

    /**
     * 开始下载包文件
     *
     * @param bookID 书籍ID
     * @param price 价格
     * @param chapterID 开始章节
     * @param countOfNext 结束章节
     * @param url 购买URL
     */
    public synchronized String startDownload(int bookID, String price, int chapterID, int countOfNext, String url, String packUrl,
            String packTag) {
        mDownloading = ChapterLoader.getInstance().isTaskStarted();
        mCanceled = false;

        // 客户端索引从0开始，流量包索引从1开始
        chapterID -= 1;
        countOfNext -= 1;

        // Example: pack chapters 1 to 3 become indexes 0 to 2 and pass; a start of 0, or a start
        // after the end, returns "" and creates no task.
        if (chapterID < 0 || countOfNext < 0 || chapterID > countOfNext) {
            return "";
        }

        // chapterID 开始章节， countOfNext 下载到第N章
        String packID = PATH.getChapterPackPath(bookID, chapterID);
        String taskId = PATH.getChapter2Path(bookID, chapterID);

        // Drops any separately queued purchase or single-chapter load of the first chapter, so it
        // is not fetched again beside the pack.
        AutoOrderManager.getInstance().removeTask(taskId);
        ChapterLoader.getInstance().deleteTask(taskId);

        // A pack already registered under the same path is returned as it is; mTask is not
        // replaced, though the cancel and downloading flags were already reset above.
        if (hasTask(packID)) {
            return packID;
        }
        mTask = new PackDownloadTask();
        mTask.initPack(bookID, chapterID, chapterID, countOfNext, packUrl, packTag, packID);
        if (!mAutoDownload) {
            mTask.stopActive();
        }
        addTask(mTask);

        StringBuffer params = new StringBuffer();
        params.append("price=" + price);
        params.append("&");
        params.append("bookId=" + bookID);
        // With no purchase URL the pack is continued directly, and the DRM queue gets the range
        // back in 1-based form, e.g. indexes 0 to 2 become chapters 1 to 3.
        if (TextUtils.isEmpty(url)) {
            mTask.continueDownload();
            DrmDownloadQueue.enqueueRange(bookID, chapterID + 1, countOfNext + 1);
        } else {
            // A '?' after the first character means the URL already has a query, so price and
            // bookId are joined with '&'; otherwise they start a query with '?', giving
            // "?price=P&bookId=B".
            if (url.indexOf("?") > 0) {
                // 已经带参数的url，使用&
                url = url + "&" + params.toString();
            } else {
                url = url + "?" + params.toString();
            }
            // The purchase request is queued under packID; the pack task is not continued on this
            // path.
            AutoOrderManager.getInstance().addTask(url, packID, 6);
        }

        return packID;
    }

    /**
     * 重新继续任务
     *
     * @param task
     */
    public synchronized void restartTask(PackDownloadTask task) {
        // The replacement task starts at the old task's highest chapter, keeps its current index,
        // end, URL and pack path, and stays stopped if the old task was inactive.
        final int chapterID = task.getMaxChapter();
        final String packID = PATH.getChapterPackPath(task.getBookId(), chapterID);
        final String taskID = PATH.getChapter2Path(task.getBookId(), chapterID);
        ChapterLoader.getInstance().deleteTask(taskID);
        mTask = null;
        mTask = new PackDownloadTask();
        if (!task.isActive()) {
            mTask.stopActive();
        }
        mTask.initPack(task.getBookId(), task.getChapterIndex(), chapterID, task.getEndChapter(), task.getPackUrl(), task.getPackFilePath(),
                packID);
        if (mTask != null) {
            mTask.continueDownload();
        }
    }

    /**
     * Returns early while the current task is paused. Otherwise, if src exists, the TXT reader
     * gets message 111 with the chapter path; any other screen gets the dialog hidden and a
     * chapter message with src. mTask is cleared even when src is missing.
     */
    public void onDownloadFinished(String src, String dest, int bookID, int chapterID) {
        if (mTask != null && !mTask.isActive()) {
            return;
        }
        if (FILE.isExist(src)) {
            if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
                Message msg = new Message();
                msg.what = 111;
                msg.obj = dest;
                APP.sendMessage(msg);
            } else {
                APP.hideProgressDialog();
                ChapterLoader.sendChapterMessage(src, chapterID, false);
            }
        }
        mTask = null;
    }

    public void setAutoDownload(boolean autoDownload) {
        mAutoDownload = autoDownload;
    }

}
