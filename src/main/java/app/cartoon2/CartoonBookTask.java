/*
 * Drives one chapter download of a cartoon book. When the chapter downloader already has a URL,
 * applyFile runs at once. Otherwise loadBook first fetches the chapter header through
 * CartoonHeadManager, and the handler feeds the header's URL back into applyFile. Every outcome
 * ends in one of four posts to CartoonTaskManager (add, remove, update or retry event), each
 * carrying the book id, chapter index and the downloader's DownloadInfo. The inner listener maps
 * the chapter downloader's lifecycle callbacks onto those same posts.
 */
package app.cartoon2;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import app.backup2.DownloadInfo;
import app.backup2.DownloadTask;
import app.cartoon.BookDownloadHelper;
import app.cartoon.PageLayout;
import app.cartoon.PageLoader;
import app.drm.DrmDownloadQueue;
import app.drm.EbkDrmPaths;
import util.StringUtil;

public class CartoonBookTask {
    public String bookId;
    public int chapterIndex;
    public String tag;
    public String url;

    public CartoonBookTaskListener downloader;
    public CartoonHeadDownloader downloadTask;
    /**
     * Handles head downloader results. Code 2 (failure) posts the add event. Code 1 (file present)
     * also posts the add event if the header will not parse; otherwise it hands the chapter path
     * and the header's download URL to applyFile. Code 3 (cancel) updates the page count with the
     * chapter index carried in the params.
     */
    public ComparatorFactory handler = new ComparatorFactory() {

        @Override
        public void onResult(int event, PageLoader.DownloadParams result) {
            switch (event) {
                case 2:
                    registerTask(CartoonBookTask.this);
                    break;

                case 1:
                    PageLayout header = CartoonHeadManager.getInstance().loadHeader(result.headerPath);
                    if (header == null) {
                        registerTask(CartoonBookTask.this);
                    } else {
                        applyResult(CartoonBookTask.this, result.chapterPath, header.downloadUrl);
                    }
                    break;

                case 3:
                    CartoonTaskManager.getInstance().updateCount(bookId, result.chapterIndex);
                    break;
            }
        }
    };

    /**
     * The chapter downloader starts with an empty URL here; the tag and url are used for the
     * header request in loadBook.
     */
    public CartoonBookTask(String bookId, int chapterIndex, String key, String url) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.tag = key;
        this.url = url;
        downloader = new CartoonBookTaskListener();
        downloader.init("", PATH.getEpubPath(this.bookId, String.valueOf(this.chapterIndex)), 0, true);
    }

    /**
     * tag is empty and the url field stays unset; the decorated URL goes straight to the chapter
     * downloader.
     */
    public CartoonBookTask(String bookId, int chapterIndex, String url) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.tag = "";
        downloader = new CartoonBookTaskListener();
        downloader.init(URL.decorateUrl(url), PATH.getEpubPath(this.bookId, String.valueOf(this.chapterIndex)), 0, true);
    }

    /**
     * The listener's queue override also posts the retry event.
     */
    public void release() {
        if (downloader != null)
            downloader.queue();
    }

    public static void registerTask(CartoonBookTask task) {
        task.register();
    }

    public static void loadData(CartoonBookTask task) {
        task.fetchAndCheck();
    }

    public static void updateTask(CartoonBookTask task) {
        task.update();
    }

    public static void removeTask(CartoonBookTask task) {
        task.unregister();
    }

    public static void applyResult(CartoonBookTask task, String filePath, String s) {
        task.applyFile(filePath, s);
    }

    private void register() {
        CartoonTaskManager.getInstance().postAddEvent(this);
    }

    /**
     * Posts the remove event, then queues the chapter's DRM file if it is missing. bookId
     * must parse as an int.
     */
    private void fetchAndCheck() {
        CartoonTaskManager.getInstance().postRemoveEvent(this);

        String chapterPath = EbkDrmPaths.getChapterEbkFilePath(Integer.parseInt(bookId), chapterIndex);
        if (!FILE.isExist(chapterPath)) {
            DrmDownloadQueue.enqueueTask(Integer.parseInt(bookId), chapterIndex);
        }
    }

    private void update() {
        CartoonTaskManager.getInstance().postUpdateEvent(this);
    }

    private void unregister() {
        CartoonTaskManager.getInstance().postRetryEvent(this);
    }

    public DownloadInfo getTaskInfo() {
        return (downloader == null ? null : downloader.info);
    }

    /**
     * The listener's abort override also posts the retry event.
     */
    public void startDownload() {
        if (downloader != null)
            downloader.abort();
    }

    public void loadBook() {
        if (!StringUtil.isEmpty(downloader.info.url)) {
            applyFile(PATH.getEpubPath(bookId, String.valueOf(chapterIndex)), downloader.info.url);
        } else {
            String volcanoTaskFilePath = PATH.getZyhPath(bookId, String.valueOf(chapterIndex));
            String epubPath = PATH.getEpubPath(bookId, String.valueOf(chapterIndex));
            PageLoader.DownloadParams info = new PageLoader.DownloadParams(bookId, chapterIndex, 0, epubPath, 11, volcanoTaskFilePath);
            // The tag becomes the head downloader's chapterUrl; when it is non-empty, openReader
            // shows the fee window instead of downloading.
            downloadTask = new CartoonHeadDownloader(tag, info);
            downloadTask.setUrl(url);
            // addTask stores this downloader and gives it the manager's listener only if its
            // header path is free; setHandler then replaces that listener with the handler above.
            // If the path was already taken, startTask opens the stored downloader instead, and
            // this one stays idle.
            CartoonHeadManager.getInstance().addTask(downloadTask);
            downloadTask.setHandler(handler);

            CartoonHeadManager.getInstance().startTask(downloadTask.getFilePath());
        }
    }

    public void cancel() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        if (downloader != null)
            downloader.stop();
    }

    /**
     * Example: an empty url posts the add event; a url with the file present posts the remove
     * event and checks the DRM file; a url with the file absent resumes the download, and the
     * continueDownload override then posts the retry event.
     */
    private synchronized void applyFile(String filePath, String url) {
        if (StringUtil.isEmpty(url)) {
            register();
        } else {
            if (FILE.isExist(filePath)) {
                fetchAndCheck();
            } else {
                downloader.setUrl(url);
                downloader.continueDownload();
            }
        }
    }

    /**
     * Each override runs the base behaviour first, then posts: retry for stop, cancelCall, abort,
     * continueDownload and queue; add for setFailed; remove plus the DRM check for setCompleted;
     * update for onProgress.
     */
    public class CartoonBookTaskListener extends DownloadTask {
        public static final long serialVersionUID = -2671809097555539235L;

        @Override
        public void stop() {
            super.stop();
            removeTask(CartoonBookTask.this);
        }

        @Override
        public void cancelCall() {
            super.cancelCall();
            removeTask(CartoonBookTask.this);
        }

        @Override
        public void setFailed() {
            super.setFailed();
            registerTask(CartoonBookTask.this);
        }

        @Override
        public void setCompleted() {
            super.setCompleted();
            loadData(CartoonBookTask.this);
        }

        @Override
        public void onProgress() {
            super.onProgress();
            updateTask(CartoonBookTask.this);
        }

        @Override
        public void abort() {
            super.abort();
            removeTask(CartoonBookTask.this);
        }

        @Override
        public void onStatusChanged() {
            // Reloads the header from the same PATH location that loadBook uses and, when it
            // parses, records its chapter info for this chapter.
            super.onStatusChanged();
            String tmpPath = PATH.getZyhPath(bookId, String.valueOf(chapterIndex));
            PageLayout header = CartoonHeadManager.getInstance().loadHeader(tmpPath);
            if (header != null)
                BookDownloadHelper.updateChapter(bookId, chapterIndex, 1, header.chapterInfo);
        }

        @Override
        public void continueDownload() {
            super.continueDownload();
            removeTask(CartoonBookTask.this);
        }

        @Override
        public void queue() {
            super.queue();
            removeTask(CartoonBookTask.this);
        }
    }
}
