package downloadinfo;

/**
 * Where a book's purchased chapters can be fetched from, and up to which chapter.
 */
public abstract class DownloadInfo {
    public abstract int getBookId();

    public abstract String getDownloadUrl();

    public abstract int getMaxChapId();
}
