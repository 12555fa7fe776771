/*
 * Downloads one book file as a DownloadTask and mirrors its state into the book database, into
 * TaskIdEncoder status codes and into APP messages. For DRM-enabled epub files it also fetches a
 * DRM token. Completion works as a bitmask join: requiredFlags starts at FLAG_CONTENT and gains
 * FLAG_TOKEN when initTask enables DRM, and both setCompleted and the token callback feed
 * finishIfReady, which finalizes only once every required bit is set. onStatusChanged creates or
 * updates the book row, onFirstProgress records the total size, and the first onProgress call
 * starts the DRM and issue steps. Finishing, failing and aborting each ask DownloadManager to
 * start its next task.
 */
package app.chapter;

import app.backup2.DownloadTask;
import filebrowser.BookEntry;
import app.bookshelf.RatingPrompt;
import app.drm.DrmDownloadQueue;
import app.drm.DrmTokenCallback;
import app.drm.EbkDrmPaths;
import jsbridge.TaskIdEncoder;
import app.reader.ui.ReaderViewKeys;
import app.recommend.update.RecommendUpdater;
import codec.Base64Util;
import ui.callback.WindowController;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import java.util.HashMap;

public class BookDownloadTask2 extends DownloadTask {

    public static final int FLAG_CONTENT = 1;//下载正文
    public static final int FLAG_TOKEN = 2;//下载token
    public static final int FLAG_LAST = 2;
    public static final long serialVersionUID = 2719015457600043816L;
    public int bookId;
    public boolean drmEnabled;
    /**
     * One-shot flag: set by initTask, cleared on the first onProgress call, which then runs
     * prepareDrm.
     */
    public boolean needDrmCheck;//是否验证DRM的标记
    /**
     * Bits that must all be in doneFlags before finishIfReady finalizes. With DRM on it is 1|2 =
     * 3, so content alone gives 1 and waits, and the token then makes 3 and finishes. Without DRM
     * it stays 1 and content alone is enough.
     */
    public int requiredFlags = FLAG_CONTENT;//完成条件标记
    public int doneFlags = 0;
    /**
     * One-shot flag set by initTask when resourceType is 1; the first onProgress call runs the
     * recommend update and clears it.
     */
    public boolean needIssueSync;//是否验证期刊的标记
    public DrmTokenCallback drmTokenCallback = new DrmTokenCallback() {
        @Override
        public void onFailure(int code, String message) {
            // A failed token request still marks FLAG_TOKEN, so completion does not wait on a
            // token that will never arrive.
            finishIfReady(FLAG_TOKEN);
        }

        @Override
        public void onSuccess(String token) {
            //保存token到数据库中
            //保存token对应的文件到本地
            try {
                // Stores the token string on the book row and writes its Base64-decoded bytes to
                // the ebk file that prepareDrm checks for. Any exception is printed and swallowed,
                // so FLAG_TOKEN is still recorded below.
                BookItem item = DBAdapter.getInstance().queryBook(info.savePath);
                byte[] data = Base64Util.decode(token);
                item.mDRMToken = token;
                DBAdapter.getInstance().updateBook(item);
                FILE.writeFile(data, EbkDrmPaths.getEbkFilePath(bookId));
            } catch (Exception e) {
                e.printStackTrace();
            }

            finishIfReady(FLAG_TOKEN);
        }

    };

    /**
     * Synchronized so the OR into doneFlags and the completeness test cannot interleave between
     * the content path and the token callback.
     */
    private synchronized void finishIfReady(int flag) {

        doneFlags |= flag;
        if ((doneFlags & requiredFlags) == requiredFlags) {
            // The task leaves the manager before the row is checked, so it is removed in both the
            // failure and the success branch.
            DownloadManager.getInstance().forget(info.savePath);
            BookItem item = DBAdapter.getInstance().queryBook(info.savePath);
            if (item == null) {
                reportFailed();
                APP.sendObjectMessage(120, info.savePath);
                DownloadManager.getInstance().startNext();
                return;
            }
            // Download status 0 marks the row finished; initTasks reloads only rows whose
            // downstatus is not 0.
            item.mDownStatus = 0;
            DBAdapter.getInstance().updateBook(item);
            reportCompleted();
            Message message = new Message();
            message.what = 122;
            // The same "notShowToast" string is both the extra read here and the bundle key sent
            // with message 122.
            String isShowaddbookshelf = "notShowToast";
            boolean addBookshelf = false;

            Object obj = getExtra(isShowaddbookshelf);
            if (obj instanceof Boolean) {
                addBookshelf = (boolean) obj;
            }
            message.obj = info.savePath;
            if (addBookshelf) {
                Bundle b = new Bundle();
                b.putBoolean(isShowaddbookshelf, addBookshelf);
                message.setData(b);
            }
            APP.sendMessage(message);
            // Message 123 is posted only when the extra did not suppress the toast.
            if (!addBookshelf) {
                APP.sendObjectMessage(123, info.savePath);
            }
            DownloadManager.getInstance().startNext();
            DrmDownloadQueue.enqueueTaskForced(bookId, FLAG_CONTENT, true);
        }
    }

    /**
     * Does nothing unless DRM is enabled. A token file already on disk counts as a fetched token;
     * otherwise DRMHelper requests one and drmTokenCallback completes the step.
     */
    private void prepareDrm() {
        if (!drmEnabled)
            return;

        if (FILE.isExist(EbkDrmPaths.getEbkFilePath(bookId))) {
            finishIfReady(FLAG_TOKEN);
        } else {
            //下载token
            DRMHelper helper = new DRMHelper();
            helper.setCallback(drmTokenCallback);
            helper.requestToken(bookId, false);
        }
    }

    /**
     * Every report method sends bookId and info.percent with a fixed code: 0 here (used by stop),
     * 1 progress, -1 failed, 4 completed, 2 paused, -2 continue, 3 waiting.
     */
    private void reportProgressCode0() {
        TaskIdEncoder.updateStatus(bookId, 0,
                (float) info.percent);
    }

    private void reportProgress(float progress) {
        TaskIdEncoder.updateStatus(bookId, 1,
                (float) info.percent);
    }

    private void reportFailed() {
        TaskIdEncoder.updateStatus(bookId, -1,
                (float) info.percent);
    }

    private void reportCompleted() {
        TaskIdEncoder.updateStatus(bookId, 4,
                (float) info.percent);
    }

    private void reportPaused() {
        TaskIdEncoder.updateStatus(bookId, 2,
                (float) info.percent);
    }

    private void reportCanceled() {
        TaskIdEncoder.updateStatus(bookId,
                -2, (float) info.percent);
    }

    private void reportWaiting() {
        TaskIdEncoder.updateStatus(bookId, 3,
                (float) info.percent);
    }

    /**
     * Stopping also deletes the book row, so initTasks will not restore this download.
     */
    @Override
    public void stop() {
        super.stop();
        reportProgressCode0();
        DBAdapter.getInstance().deleteBook(info.savePath);
    }

    /**
     * abort runs first, which reports paused and starts the next task; reportFailed then
     * overwrites that status with -1 before messages 124 and 120 go out.
     */
    @Override
    public void setFailed() {
        abort();
        reportFailed();
        APP.sendObjectMessage(124, info.savePath);
        APP.sendObjectMessage(120, info.savePath);

    }

    /**
     * Records info.totalSize on the book row once it is known; a missing row is only logged.
     */
    @Override
    public void onFirstProgress() {
        BookItem item = null;
        //更新数据库文件大小
        item = DBAdapter.getInstance().queryBook(info.savePath);
        if (item == null) {
            LOG.E("ebk3", "onFileTotalSize db error");
            return;
        }
        item.mDownTotalSize = info.totalSize;
        LOG.E("onFileTotalSize:", "onFileTotalSize:" + item.mDownTotalSize);
        DBAdapter.getInstance().updateBook(item);
    }

    @Override
    public void setCompleted() {
        // Marks the content bit; the task finishes here only if no token is still required.
        finishIfReady(FLAG_CONTENT);
    }

    /**
     * Runs on each progress update. It posts message 121 carrying the serialized DownloadInfo and
     * sends status code 1 only while info.status is 1. On the first call it also runs the pending
     * one-shot DRM and issue steps.
     */
    @Override
    public void onProgress() {

        Message message = new Message();
        message.what = 121;
        Bundle b = new Bundle();
        b.putSerializable("downloadInfo", info);
        message.setData(b);
        if (info.status == 1) {
            reportProgress((float) info.percent);
        }
        APP.sendMessage(message);

        if (needDrmCheck) {
            needDrmCheck = false;
            prepareDrm();
        }

        if (needIssueSync) {
            // Looked up by path and book id; the row is forced to resource type 1 before
            // RecommendUpdater runs.
            BookItem item = DBAdapter.getInstance().queryBook(info.savePath, String.valueOf(bookId));
            item.mResourceType = 1;
            RecommendUpdater recommendUpdate = new RecommendUpdater();
            recommendUpdate.update(item, null, 0);
            needIssueSync = false;

        }
    }

    /**
     * Posts message 226, reports paused and lets the manager start its next task, since only one
     * download runs at a time.
     */
    @Override
    public void abort() {
        super.abort();

        Message failMsg = Message.obtain();

        failMsg.what = 226;
        APP.sendMessage(failMsg);
        reportPaused();
        DownloadManager.getInstance().startNext();
    }

    @Override
    public void onStatusChanged() {
        String oldPath = info.savePath;
        BookItem item = DBAdapter.getInstance().queryBook(info.savePath, String.valueOf(bookId));
        boolean update = false;
        if (item == null) {
            item = new BookItem();
            item.mFile = info.savePath;
        } else {
            update = true;
            // If a row for this book is already stored under another path, the task is removed
            // under the old path, rekeyed to the stored path, re-added and started there.
            if (!item.mFile.equals(oldPath)) {
                //如果本地已经有此文件删掉原先的 更换了保存路径
                DownloadManager.getInstance().deleteTask(info.savePath);
                info.savePath = item.mFile;
                DownloadManager.getInstance().addTask(this);
                DownloadManager.getInstance().startTask(info.savePath);
            }
        }

        item.mName = FILE.getNameNoPostfix(info.savePath);
        item.mCoverPath = PATH.getCoverImageForName(info.savePath);
        item.mBookID = bookId;

        item.mDownUrl = info.url;
        item.mReadTime = System.currentTimeMillis();
        // Type 5 for an .epub extension (case-insensitive), 9 for anything else. Status 3 and size
        // 0 mark the book as in progress until onFirstProgress fills in the size.
        item.mType = "epub".equalsIgnoreCase(FILE.getExt(item.mFile)) ? 5
                : 9;
        item.mDownStatus = 3;
        item.mDownTotalSize = 0;
        // Each resource extra falls back to 0 or "" when it is missing or of another type.
        Object ataObj = getExtra("resourceId");
        item.mResourceId = ataObj instanceof Integer ? (int) ataObj : 0;

        ataObj = getExtra("resourceName");
        item.mResourceName = ataObj instanceof String ? (String) ataObj : "";

        ataObj = getExtra("resourceType");
        item.mResourceType = ataObj instanceof Integer ? (int) ataObj : 0;

        ataObj = getExtra("resourceVersion");
        item.mResourceVersion = ataObj instanceof Integer ? (int) ataObj : 0;
        if (item.mResourceType == 1) {
            //针对期刊下载的event事件统计
            BEvent.event("down_issue", item.mBookID);
        }

        long id = -1;
        if (update) {
            id = DBAdapter.getInstance().updateBook(item);
        } else {
            // Only new rows take the currently selected shelf class; updated rows keep theirs.
            item.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
            id = DBAdapter.getInstance().insertBook(item);
        }

        // The toast, log and feature task 27 follow only when the row was written and
        // "notShowToast" is not set to true.
        if (id >= 0) {
            Object addBookshelff = getExtra("notShowToast");
            boolean showtoast = !(addBookshelff instanceof Boolean && (boolean) addBookshelff);
            if (showtoast) {
                APP.showToast(item.mName + APP.getResources().getString(R.string.add_bookshelf_succ));
                ReaderViewKeys.logDebug("toast2Log",item.mName + APP.getResources().getString(R.string.add_bookshelf_succ));
                TaskMgr.getInstance().addFeatureTask(27);
            }
            if (APP.getCurrActivity() instanceof WindowController) {
                RatingPrompt.dialogShown = true;
            }
        }
    }

    /**
     * Sends code -2 and message 224 before resuming, then calls onProgress so an update is posted
     * at once and any pending DRM or issue step runs.
     */
    @Override
    public void continueDownload() {
        reportCanceled();
        Message message = Message.obtain();
        message.what = 224;
        Bundle b = new Bundle();
        b.putSerializable("downloadInfo", info);
        message.setData(b);
        if (info.status == 1) {
            reportProgress((float) info.percent);
        }
        APP.sendMessage(message);
        super.continueDownload();
        onProgress();
    }

    @Override
    public void queue() {
        LOG.I("ebk3", "waiting");
        super.queue();
        reportWaiting();
    }

    public void initTask(int resId, final String url, final String path, int isAdd, HashMap<String, Object> extras) {
        // Extras are stored before the flags below are derived from them.
        super.init(URL.decorateUrl(url), path, isAdd, true);
        if (extras != null)
            this.putExtras(extras);
        bookId = resId;
        needIssueSync = extras != null && isIssueType(extras.get("resourceType"));
        // DRM applies only when getDRMAuth is present and the path's file type is 5. For example,
        // bookVersion 2 with getDRMAuth true sets both flags and adds FLAG_TOKEN, while
        // bookVersion 1 leaves requiredFlags at 1.
        if (extras != null && extras.get("getDRMAuth") != null && 5 == BookEntry.getFileType(path)) {
            boolean get = checkVersionAuth(extras.get("bookVersion"), (boolean) extras.get("getDRMAuth"));
            needDrmCheck = get;
            drmEnabled = get;
            if (needDrmCheck) {
                requiredFlags |= FLAG_TOKEN;
            }
        }
    }

    /**
     * Null gives false; otherwise obj must be an Integer of at least 2 and auth must be true.
     */
    private boolean checkVersionAuth(Object obj, boolean auth) {
        if (obj == null)
            return false;
        else if ((int) obj >= 2 && auth) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for an Integer equal to 1; null gives false.
     */
    private boolean isIssueType(Object obj) {
        if (obj == null)
            return false;
        else if ((int) obj == 1) {
            return true;
        } else {
            return false;
        }
    }

}
