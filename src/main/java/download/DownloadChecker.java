package download;

/**
 * Tells a package download whether one chapter of the range still has to be fetched.
 */
public interface DownloadChecker {
    boolean needDownload(PackDownNode node, int chapIndex);
}
