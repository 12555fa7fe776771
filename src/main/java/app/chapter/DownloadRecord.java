/*
 * Plain data holder for one download: book, chapter range, pack file name, counts, status, type,
 * URL, title, version and flags, with no behaviour.
 */
package app.chapter;

public class DownloadRecord {

    public int bookId;
    public String recordKey;
    public int startChapterId;
    public int endChapterId;
    public int chapterIndex;
    public String packFileName;
    public int downloadCount;
    public int status;
    public int type;
    public String url;
    public String title;
    public int start;
    public int end;
    public int count;
    public int version;
    public int flags;
}
