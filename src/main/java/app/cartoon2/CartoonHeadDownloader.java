/*
 * Downloads one chapter header file for a cartoon book and reports the outcome twice. It reports
 * to an optional ImageLoadSignal that blocked threads wait on, and to a ComparatorFactory handler
 * with code 1 (file present), 2 (failure) or 3 (cancelled). Requests write to a temporary file
 * with the .th suffix, which is renamed to the header path only on success, so a file at the final
 * path counts as already loaded. openReader is the normal start; handleResult resumes the work
 * once a URL has been supplied.
 */
package app.cartoon2;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;
import app.cartoon.PageLoader;
import fee.FeeWindowManager;

import java.io.File;

public class CartoonHeadDownloader {
    public String url;
    public String chapterUrl;
    public PageLoader.DownloadParams taskInfo;

    public static final String TEMP_SUFFIX = ".th";
    public ComparatorFactory handler;
    public CartoonImageTask.ImageLoadSignal signal;
    public HttpRequester httpRequest;

    public CartoonHeadDownloader(String dir, PageLoader.DownloadParams pageTask) {
        this.chapterUrl = dir;
        this.taskInfo = pageTask;
    }

    private void notifyFailed() {
        releaseSignal(false);
        handler.onResult(2, taskInfo);
    }

    private void notifyLoaded(String path) {
        releaseSignal(true);
        handler.onResult(1, taskInfo);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHandler(ComparatorFactory handler) {
        this.handler = handler;
    }

    /**
     * Sets both flags under the signal's monitor before notifyAll, so every waiter wakes and sees
     * the same result; with no signal set this does nothing.
     */
    private void releaseSignal(boolean online) {
        if (signal != null) {
            synchronized (signal) {
                signal.ready = true;
                signal.succeeded = online;
                signal.notifyAll();
            }
        }
    }

    public void setSignal(CartoonImageTask.ImageLoadSignal signal) {
        this.signal = signal;
    }

    /**
     * With online false the task fails without any request; with true it downloads, unless the
     * header file already exists.
     */
    public void handleResult(boolean online) {
        if (online)
            downloadFile();
        else
            failTask(this);
    }

    private void downloadFile() {
        if (!checkFileMissing())
            return;

        if (TextUtils.isEmpty(url)) {
            notifyFailed();
        } else {
            httpRequest = new HttpRequester();
            httpRequest.setOnHttpEventListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(HttpRequestBase httpRequest, int msgType, Object objValue) {
                    // Only codes 7 and 0 end the request here; other codes are ignored. A code 7
                    // with no temp file, or with a rename that fails, counts as failure.
                    switch (msgType) {
                        case 7://成功
                            if (FILE.isExist(getFilePath() + TEMP_SUFFIX)) {
                                if (FILE.rename(getFilePath() + TEMP_SUFFIX, getFilePath()))
                                    finishTask(CartoonHeadDownloader.this, getFilePath());
                                else
                                    failTask(CartoonHeadDownloader.this);
                            } else {
                                failTask(CartoonHeadDownloader.this);
                            }
                            break;
                        case 0:
                            failTask(CartoonHeadDownloader.this);
                            break;
                    }
                }
            });

            httpRequest.download(URL.decorateUrl(url), getFilePath() + TEMP_SUFFIX);
        }
    }

    private boolean checkFileMissing() {
        if (FILE.isExist(getFilePath())) {
            notifyLoaded(getFilePath());
            return false;
        }
        return true;
    }

    public void openReader() {
        if (!checkFileMissing())
            return;

        // A non-empty chapterUrl shows the fee window for this book and chapter instead of
        // downloading, and nothing is reported to the handler on that branch.
        if (!TextUtils.isEmpty(chapterUrl)) {
            FeeWindowManager.setCurrentSource("&from=reading");
            Activity activity = APP.getCurrActivity();
            FeeWindowManager.showFeeWindow(activity, taskInfo.bookId, 1, 0, null, taskInfo.chapterIndex + "", 2);
        } else {
            downloadFile();
        }
    }

    public String getFilePath() {
        return taskInfo.headerPath;
    }

    public static void finishTask(CartoonHeadDownloader task, String path) {
        task.notifyLoaded(path);
    }

    public static void failTask(CartoonHeadDownloader task) {
        task.notifyFailed();
    }

    /**
     * Deletes the partial temp file, so a later attempt starts fresh, and reports code 3, which
     * listeners handle separately from failure.
     */
    public void cancel() {
        if (httpRequest != null) {
            httpRequest.cancel();
        }
        FILE.deleteFileSafe(new File(getFilePath() + TEMP_SUFFIX));
        releaseSignal(false);
        handler.onResult(3, taskInfo);
    }
}
