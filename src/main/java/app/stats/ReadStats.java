package app.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * Sizes of the files the local import has looked at, by the key the importer gives (a path or a
 * file type); the latest size of a key replaces the one before.
 */
public class ReadStats {
    public static final Map<Object, Long> fileSizes = new HashMap<>();

    public static synchronized void recordFileSize(Object key, long size) {
        fileSizes.put(key, size);
    }
}
