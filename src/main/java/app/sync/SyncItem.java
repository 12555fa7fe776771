package app.sync;

/**
 * One red-point entry: its display state (-1 hidden, 0 plain dot, 1 with a number), its count and
 * whether the count has been synced from the server.
 */
public class SyncItem {
    public int state = -1;
    public int count;
    public boolean synced;

    public boolean isSynced() {
        return synced;
    }
}
