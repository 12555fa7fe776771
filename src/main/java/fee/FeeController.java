package fee;

/**
 * Holds the fee screen the reader is waiting to open; clearPending drops it.
 */
public class FeeController {

    private static final FeeController INSTANCE = new FeeController();

    private Object pending;

    public static FeeController getInstance() {
        return INSTANCE;
    }

    public synchronized void clearPending() {
        pending = null;
    }
}
