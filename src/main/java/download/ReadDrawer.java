package download;

/**
 * The batch-download drawer shown over the reader, as the batch-download centre keeps it.
 */
public interface ReadDrawer {
}
