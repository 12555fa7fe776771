package app.bookmodel;

/**
 * One built-in book as listed in the internal books XML resource.
 */
public class ShelfBookEntry {
    public String resId;
    public String flag;
    public int resType;
    public int display;
    public String bookId;
    public String resPath;
    public String coverName;
    public int resourceId;
    public String resourceName;
}
