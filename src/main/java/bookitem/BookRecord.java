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
    /** Shelf row kind; 13 is the shelf's trailing add-book item. */
    public int shelfType;
    /** 1 when the book came from another book (sourceBookId). */
    public int sourceType;
    public int sourceBookId;
    /** The name shown on the shelf (the book's name or its folder's). */
    public String displayName;
    public int folderId;
    public String folderName;
    /** Reading progress in ten-millionths (10000000 is the whole book). */
    public int readProgress;
    public String language;
    /** What the cover view shows when the book has no cover image of its own. */
    public String coverStatus;
    public boolean coverFlag;
    /** Catalog resource of a UMD book (resource_id, resource_name, resource_type, resource_version). */
    public int resourceId;
    public String resourceName;
    public int resourceType;
    public int resourceVersion;
}
