/*
 * Downloads a single chapter file and reports back to PageCacheManager. On failure it deletes its
 * own entry there and clears the pending queue, which also stops all tasks. On success it forgets
 * its entry and starts the next pending chapter. PageCacheManager reads the book id and chapter
 * index set by init when it later starts the chapter from its pending map.
 */
package app.chapter;

import com.torbedor.iReader.tools.FILE;

import app.backup2.DownloadTask;
import app.bookshelf2.InternalBookManager;

/**
 * Download task for a single chapter, queued by {@link PageCacheManager}.
 */
public class ChapterDownloadTask extends DownloadTask {

    public static final long serialVersionUID = 8462839985167882650L;

    public int bookId;
    public int chapterIndex;

    public void init(int bookId, int chapterIndex, String url, String path) {
        // The integer argument 0 is the same one ChapterDownloadRequest passes as STATUS_DEFAULT.
        super.init(url, path, 0, true);
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        // resolveChapterPath treats an existing file at the path as an available chapter, so a
        // stale file is removed before the download begins.
        FILE.delete(path);
    }

    @Override
    public void setUrl(String url) {
        url = InternalBookManager.getInstance().appendSrcParam(url, bookId);
        super.setUrl(url);
    }

    @Override
    public void setFailed() {
        super.setFailed();
        PageCacheManager.getInstance().deleteTask(info.savePath);
        // clearPending also calls stopAll, so one failed chapter halts every other chapter
        // download in the manager.
        PageCacheManager.getInstance().clearPending();
    }

    @Override
    public void setCompleted() {
        super.setCompleted();
        PageCacheManager.getInstance().forget(info.savePath);
        PageCacheManager.getInstance().startNextPending();
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }
}
