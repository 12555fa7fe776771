package app.cartoon2;

import android.graphics.Bitmap;

import app.backup2.DownloadInfo;

/**
 * What a comic download reports: which book, chapter and page it is about, the download's state
 * and progress, and the decoded page when one is ready.
 */
public class ChapterUpdate {
    public String bookId;
    public String cartoonId;
    public int chapterId;
    public int chapterIndex;
    public int pageIndex;
    public int status;
    public int progress;
    public Bitmap bitmap;
    public DownloadInfo downloadInfo;

    public ChapterUpdate(String bookId, int chapterIndex, DownloadInfo downloadInfo) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.downloadInfo = downloadInfo;
    }
}
