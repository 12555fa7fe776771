package app.cartoon;

import app.backup2.DownloadInfo;

/**
 * One chapter of a comic in the chapter and download lists: its place (index), ids, name and sizes,
 * and the state of its download when one was started.
 */
public class ChapterItem2 {
    /** Download states as DownloadInfo.status holds them. */
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_UNAVAILABLE = -1;

    public String bookId;
    public String cartoonId;
    public int chapterId;
    public int index;
    public String chapterName;
    public String title;
    /** Pages in the chapter. */
    public int size;
    public long chapterSize;
    public long fileSize;
    public DownloadInfo downloadInfo;

    public boolean isDownloaded() {
        return downloadInfo != null && downloadInfo.status == STATUS_FINISHED;
    }

    public boolean isDownloading() {
        return downloadInfo != null && downloadInfo.status == STATUS_DOWNLOADING;
    }

    /** The chapter can't be had (taken down or not bought). */
    public boolean isUnavailable() {
        return downloadInfo != null && downloadInfo.status == STATUS_UNAVAILABLE;
    }
}
