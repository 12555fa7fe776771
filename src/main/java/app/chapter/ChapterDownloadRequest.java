/*
 * Downloads one chapter resource, then merges it into the local book file it belongs to. When the
 * base download completes, setCompleted removes the chapter's task from ChapterLoader and starts
 * the next waiting one. If downloading is still enabled and a book path is set, it imports at once
 * when the book file exists. Otherwise it first fetches the book file with an HttpRequester whose
 * finish event leads to the same import. importLocalFile appends the saved chapter data to the
 * book through the native core, then either finalizes the database row and download queue or marks
 * the book status and sends a chapter message. init must run first, since it supplies the book id,
 * chapter index and paths and turns downloading on.
 */
package app.chapter;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.OnHttpEventListener;

import app.backup2.DownloadTask;
import app.bookshelf2.InternalBookManager;
import app.http.HttpRequestBase;
import app.net.HttpRequester;

/**
 * Downloads a chapter resource and, when enabled, the book file it
 * belongs to, then appends the chapter data to the local book.
 */
public class ChapterDownloadRequest extends DownloadTask {

    /**
     * Passed by init as the integer argument of DownloadTask.init, the position ChapterUnzipTask's
     * override names maxRetry.
     */
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_MAX = 5;

    /**
     * Sent as the requester tag in downloadBook and passed to ChapterLoader.sendChapterMessage
     * after an import.
     */
    public int chapterIndex;
    /**
     * Local book file that receives the chapter; when null or empty, setCompleted posts message
     * 111 instead of importing.
     */
    public String bookPath;
    /**
     * Set to true by init and cleared by disableDownload; when false, setCompleted stops right
     * after releasing the ChapterLoader task.
     */
    public boolean downloadEnabled;
    public static final long serialVersionUID = -7244924871683104402L;
    /**
     * Holds the book-file requester created in downloadBook so that stop can cancel and release
     * it.
     */
    public HttpRequester downloader;
    public HttpRequester backupDownloader;
    /**
     * Used as the bid query value in downloadBook, for appendSrcParam in setUrl, for
     * appendChapFile and in the database row made by onStatusChanged.
     */
    public int bookId;
    /** If true, the book entry is finalized in the database instead of sending the chapter message. */
    public boolean notifyOnDone = false;

    // ==================== Disk Pipeline ====================

    public static void importFromTask(ChapterDownloadRequest task) {
        // Static entry point that the listener in downloadBook calls once the book file has
        // arrived.
        task.importLocalFile();
    }

    /**
     * Imports only into a book that APP.isNewBook accepts; for any other book it just hides the
     * progress dialog, so no message is sent and no database row changes.
     */
    private void importLocalFile() {
        if (!APP.isNewBook(bookPath)) {
            APP.hideProgressDialog();
            return;
        }

        // The extension is compared case-insensitively, so both "epub" and "EPUB" take the EPUB
        // path; a missing or different extension goes to appendChapFile with the book id.
        String postfix = FILE.getExt(bookPath);
        if (postfix != null && "epub".equalsIgnoreCase(postfix)) {
            core.appendEpubFile(bookPath, info.savePath);
        } else {
            core.appendChapFile(bookPath, info.savePath, bookId, null);
        }

        // notifyOnDone picks between finishing the book download entry and only flagging the book
        // as ready for the reader.
        if (notifyOnDone) {
            finishImport();
        } else {
            APP.setBookStatus(bookPath, 2);
            ChapterLoader.sendChapterMessage(bookPath, chapterIndex, false);
        }
    }

    // ==================== Web Pipeline ====================

    private void downloadBook() {
        // For bookId 1234 this gives a URL ending in "bid=1234", which then passes through
        // URL.decorateUrl.
        String bookUrl = "https://books.example/r/download?type=3&bid=" + bookId;
        bookUrl = URL.decorateUrl(bookUrl);
        // A new requester replaces whatever the field held; stop acts only on the one stored here.
        downloader = new HttpRequester();
        // The chapter index as text, for example "5", marks which chapter this requester serves.
        downloader.setTag(String.valueOf(chapterIndex));
        downloader.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase task, int msgType, Object msgValue) {
                // 0 reports a failure, 7 a finished download
                switch (msgType) {
                    // Failure runs this task's setFailed, which drops the chapter task and posts
                    // message 112.
                    case 0: {
                        ChapterDownloadRequest.this.setFailed();
                    }
                        break;
                    // Only type 7 leads to an import; every other event type is ignored.
                    case 7: {
                        importFromTask(ChapterDownloadRequest.this);
                    }
                        break;
                }
            }
        });
        // The book is saved straight to bookPath, so a later completion finds it with FILE.isExist
        // and imports without downloading again.
        downloader.download(bookUrl, bookPath);
    }

    // ==================== Session Pipeline ====================

    private synchronized void finishImport() {
        // The book's queue entry is deleted before startNext runs, so the next download is chosen
        // without this one.
        DownloadManager.getInstance().deleteTask(bookPath);
        DownloadManager.getInstance().startNext();

        // A found row has its download status reset to 0 and message 122 posted; with no row,
        // message 120 is posted instead.
        BookItem book = DBAdapter.getInstance().queryBook(bookPath);
        if (book != null) {
            book.mDownStatus = 0;
            DBAdapter.getInstance().updateBook(book);
            Object tag = getExtra("notShowToast");
            // Only a Boolean true counts; a missing extra or any other type leaves the message
            // without the bundle.
            boolean notShowToast = tag instanceof Boolean && (Boolean) tag;
            Message message = new Message();
            message.what = 122;
            message.obj = bookPath;
            if (notShowToast) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("notShowToast", true);
                message.setData(bundle);
            }
            APP.sendMessage(message);
        } else {
            APP.sendObjectMessage(120, bookPath);
        }
    }

    // ==================== Overrides ====================

    @Override
    public void setUrl(String url) {
        // Every URL set on the task passes through appendSrcParam with the current bookId before
        // the base class stores it.
        url = InternalBookManager.getInstance().appendSrcParam(url, bookId);
        super.setUrl(url);
    }

    @Override
    public void stop() {
        // The base task stops first; then each requester is cancelled, released and nulled, so
        // calling stop again does nothing more to them.
        super.stop();
        if (downloader != null) {
            downloader.cancel();
            downloader.release();
            downloader = null;
        }
        if (backupDownloader != null) {
            backupDownloader.cancel();
            backupDownloader.release();
            backupDownloader = null;
        }
    }

    @Override
    public void setFailed() {
        // The save path is the key of the chapter task in ChapterLoader; message 112 carries the
        // same path.
        ChapterLoader.getInstance().removeTask(info.savePath);
        APP.sendObjectMessage(112, info.savePath);
    }

    @Override
    public void setCompleted() {
        String resId = info.savePath;
        // The finished task is removed before startNextWaiting so it is not counted among the
        // tasks still in ChapterLoader.
        ChapterLoader.getInstance().removeTask(resId);
        ChapterLoader.getInstance().startNextWaiting();

        if (!downloadEnabled) {
            return;
        }

        if (bookPath == null || bookPath.length() <= 0) {
            APP.sendObjectMessage(111, info.savePath);
            return;
        }

        // An existing book file is updated at once; otherwise downloadBook fetches it first and
        // the import runs from its finish event.
        if (FILE.isExist(bookPath)) {
            importLocalFile();
        } else {
            downloadBook();
        }
    }

    @Override
    public void onStatusChanged() {
        // Acts only for a non-empty path with no database row, so repeated status changes insert
        // the book once.
        if (bookPath != null && bookPath.length() != 0) {
            BookItem book = DBAdapter.getInstance().queryBook(bookPath);
            if (book != null) {
                return;
            }
            book = new BookItem();
            book.mFile = bookPath;
            book.mName = FILE.getNameNoPostfix(bookPath);
            book.mCoverPath = PATH.getCoverImageForName(bookPath);
            book.mBookID = bookId;
            book.mType = 10;
            book.mDownUrl = info.url;
            // New rows start at download status 3 with a total size of 0; finishImport later sets
            // the status to 0.
            book.mDownStatus = 3;
            book.mDownTotalSize = 0L;
            // The book goes into whichever shelf class the general config currently holds.
            book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
            book.mDownloadResType = 1;
            DBAdapter.getInstance().insertBook(book);
        }
    }

    // ==================== Init ====================

    public void disableDownload() {
        downloadEnabled = false;
    }

    public void init(int bookId, int chapterId, String url, String path, String tmpPath) {
        // The URL is decorated before the base init, with tmpPath as the save path, where the
        // chapter data is written.
        super.init(URL.decorateUrl(url), tmpPath, STATUS_DEFAULT, true);
        this.bookId = bookId;
        this.chapterIndex = chapterId;
        this.bookPath = path;
        // Calling init again turns downloading back on after disableDownload.
        downloadEnabled = true;
        // Clears any leftover file at the temporary path so no stale data remains there before the
        // download.
        FILE.delete(tmpPath);
    }

    /** If true, the imported book is finalized in the database and announced with a message. */
    public void setNotifyOnDone(boolean notifyOnDone) {
        this.notifyOnDone = notifyOnDone;
    }
}
