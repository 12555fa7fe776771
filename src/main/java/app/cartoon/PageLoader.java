package app.cartoon;

import java.io.File;

/**
 * Loads the pages of a comic chapter from its chapter file; DownloadParams describe one chapter's
 * header/chapter download.
 */
public class PageLoader {

    public static class DownloadParams {
        public String bookId;
        public int numericBookId;
        public int chapterIndex;
        public int pageIndex;
        public String chapterPath;
        public int type;
        public String headerPath;

        public DownloadParams(String bookId, int chapterIndex, int pageIndex, String chapterPath, int type,
                              String headerPath) {
            this.bookId = bookId;
            this.chapterIndex = chapterIndex;
            this.pageIndex = pageIndex;
            this.chapterPath = chapterPath;
            this.type = type;
            this.headerPath = headerPath;
            try {
                this.numericBookId = Integer.parseInt(bookId);
            } catch (NumberFormatException e) {
                this.numericBookId = 0;
            }
        }
    }

    private volatile boolean cancelled;
    public String key;
    public String path;
    public String bookId;
    public int chapterIndex;
    public int pageIndex;
    public int loadKey;

    /** Records the page asked for; returns whether its chapter file is on disk. */
    public boolean loadPage(String key, String path, String bookId, int chapterIndex, int pageIndex, int loadKey) {
        cancelled = false;
        this.key = key;
        this.path = path;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
        this.loadKey = loadKey;
        return path != null && new File(path).exists();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
