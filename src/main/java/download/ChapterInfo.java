package download;

/**
 * The reader's listener for chapter downloads that the batch-download centre hands results to.
 */
public interface ChapterInfo {
}
