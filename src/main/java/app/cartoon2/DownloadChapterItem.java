package app.cartoon2;

/**
 * A comic chapter in the download lists (downloading or downloaded): its book, its chapter index
 * (chapterIndex in the download groups, chapterId where it is copied from a chapter of the book)
 * and name, and its size in bytes.
 */
public class DownloadChapterItem {
    public String bookId;
    public int chapterIndex;
    public int chapterId;
    public String chapterName;
    public long fileSize;
    public long chapterSize;
}
