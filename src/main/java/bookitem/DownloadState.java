package bookitem;

/**
 * Download state of a shelf book: status (0 none, 1 downloading, 2 paused, as the shelf shows it)
 * and the loaded fraction of the file.
 */
public class DownloadState {
    public int id;
    public int status;
    public float progress;

    public DownloadState() {
    }

    public DownloadState(int id) {
        this.id = id;
    }
}
