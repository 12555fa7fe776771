package install;

import app.install.DownloadTask;

/**
 * The outcome of adding a download: the task now listed under its key (the one added, or the one
 * that was listed already).
 */
public class DownloadResult {
    public DownloadTask task;
}
