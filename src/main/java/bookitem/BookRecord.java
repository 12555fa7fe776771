package bookitem;

/**
 * One book as the earlier shelf and the local book search list it: a row of the shelf's book
 * table (id, name, type, cover, file, store book id, reading position) with its download state.
 */
public class BookRecord {
    public long id;
    public String name;
    public int type;
    public String author;
    public String filePath;
    public String coverPath;
    /** Set from the table's user-defined-cover column (a stored 0). */
    public boolean useCustomCover;
    public boolean defaultCover;
    public int bookId;
    public boolean hasNewChapter;
    public String readSummary;
    public String summary;
    public String readPosition;
    public String readPercent;
    public String pinyin;
    public String pinyinAll;
    public String className;
    public long shelfOrder;
    public int shelfPosition;
    public long folderOrder;
    public DownloadState downloadState;
    /** Shelf item kind; 13 marks the trailing "add book" item. */
    public int shelfType;
    public int coverStatus;
    public int coverFlag;
    public int resourceType;
    public String resourceName;
    public int resourceId;
    public int resourceVersion;
    public int folderId;
    public String folderName;
    public String displayName;
    /** Read progress scaled by 10,000,000. */
    public long readProgress;
}
