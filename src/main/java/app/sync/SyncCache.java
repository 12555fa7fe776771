package app.sync;

import java.util.HashMap;
import java.util.Map;

/**
 * Red-point entries by key, kept for the process.
 */
public class SyncCache {
    private static final SyncCache INSTANCE = new SyncCache();

    private final Map<String, SyncItem> items = new HashMap<>();
    private boolean loaded;

    public static SyncCache getInstance() {
        return INSTANCE;
    }

    public synchronized void load() {
        loaded = true;
    }

    /** The entry for key while it is shown, else null. */
    public synchronized SyncItem getActiveItem(String key) {
        SyncItem item = items.get(key);
        return item != null && item.state != -1 ? item : null;
    }
}
