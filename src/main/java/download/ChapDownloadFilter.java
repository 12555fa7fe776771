package download;

/**
 * Decides, chapter by chapter, what a cache download fetches and whether it may buy chapters.
 */
public interface ChapDownloadFilter {
    boolean continueFee(int chapIndex);

    boolean needToDownload(int chapIndex);
}
