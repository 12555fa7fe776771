package app.cartoon;

/**
 * Told how loading a comic's chapter list goes: 1 started, 2 failed, 3 progress, 4 loaded; data is
 * the comic as far as it is known, file the list's cache file or a message.
 */
public interface DownloadListener {
    void onLoadEvent(int what, BookInfo2 data, String file);
}
