package app.cartoon2;

import app.cartoon.PageLoader;

/**
 * Told how a comic chapter's header download ended: 1 loaded, 2 failed, 3 cancelled, with the
 * download's parameters.
 */
public interface ComparatorFactory {
    void onResult(int event, PageLoader.DownloadParams params);
}
