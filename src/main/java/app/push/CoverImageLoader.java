/*
 * Resolves a set of image URLs to files in the cache directory, naming each file by the MD5 of its
 * URL so a given URL always maps to the same path. Files already present are recorded at once, and
 * each missing one is fetched by its own HttpRequester. Both paths fill one shared map under a
 * class-wide lock. The callback gets the full map when the map's size reaches the number of URLs.
 * It gets null for null or empty input, or when a terminal download event's payload is not a
 * ProgressInfo.
 */
package app.push;

import app.http.HttpRequestBase;
import app.http.ProgressInfo;
import app.net.HttpRequester;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Downloads images into the cache directory and reports their local paths
 * once all of them are available.
 */
public class CoverImageLoader {

    /**
     * Receives a map from each requested URL to its local path, or null as described for
     * cacheImages.
     */
    public interface ImagesCallback {
        void onImagesReady(Map<String, String> images);
    }

    public static void cacheImages(final ImagesCallback callback, HashSet<String> covers) {
        if (covers == null || covers.isEmpty()) {
            if (callback != null) {
                callback.onImagesReady(null);
            }
            return;
        }

        final Map<String, String> results = new HashMap<String, String>();
        // Because covers is a set, each URL is counted once, so total is the number of distinct
        // keys the callback waits for. Example: with three URLs of which two are cached, the
        // callback fires from the third download's listener.
        final int total = covers.size();

        for (String coverUrl : covers) {
            // derive a unique cache filename based on the URL
            String filePath = PATH.getCacheDir() + MD5.getMD5(coverUrl);

            if (FILE.isExist(filePath)) {
                // already cached
                synchronized (CoverImageLoader.class) {
                    // This uses the same class-wide lock as the download listeners, so a cached
                    // hit and a finishing download never race on the map. Only the put that brings
                    // the size to total fires the callback.
                    results.put(coverUrl, filePath);
                    if (results.size() == total && callback != null) {
                        callback.onImagesReady(results);
                    }
                }
                continue;
            }

            HttpRequester requester = new HttpRequester();
            // This is copied into a final local so the anonymous listener can capture it. The map
            // key stays the URL the caller passed, while the request itself uses the decorated
            // form.
            final String url = coverUrl;
            requester.setOnHttpEventListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(HttpRequestBase request, int instruction, Object object) {
                    synchronized (CoverImageLoader.class) {
                        // only a download's end counts: 7, the file is written, or 0, it failed (its message
                        // is no ProgressInfo, so the catch reports null); headers (10) and progress (8) wait
                        if (instruction != 7 && instruction != 0) {
                            return;
                        }
                        try {
                            ProgressInfo info = (ProgressInfo) object;
                            results.put(url, info.filePath);
                            if (results.size() == total && callback != null) {
                                callback.onImagesReady(results);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onImagesReady(null);
                            }
                        }
                    }
                }
            });
            requester.download(URL.decorateUrl(coverUrl), filePath);
        }
    }
}
