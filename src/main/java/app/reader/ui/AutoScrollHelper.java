package app.reader.ui;

/**
 * Keeps whether the reader's automatic scrolling runs, and since when.
 */
public class AutoScrollHelper {

    private static final AutoScrollHelper INSTANCE = new AutoScrollHelper();

    private long startTime;

    public static AutoScrollHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        startTime = System.currentTimeMillis();
    }
}
