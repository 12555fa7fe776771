package app.cloud.model;

/**
 * A cloud book's details: where to download it, its version and DRM, its notes and catalogue.
 */
public class BookListItem {
    public String bookId;
    public String name;
    public int type;
    public String downloadUrl;
    public String suffix;
    public int version;
    public boolean getDrmAuth;
    public int noteCount;
    public String author;
    public int chapterId;
    public int catalogType;
    public String genreName;
    public int genreId;
    public int orderId;
    public long updateTime;
    public String id;
    public boolean drmAuth;
    public int bookVersion;
    public String resourceName;
    public int resourceId;
    public int resourceType;
    public int resourceVersion;

    public String getTitle() {
        return name;
    }
}
