package guard;

/**
 * Swallows back presses for a short while after something asked for it (e.g. a transition that a
 * back press would break).
 */
public class BackKeyGuard {

    private static final BackKeyGuard INSTANCE = new BackKeyGuard();

    private long blockedUntil;

    public static BackKeyGuard getInstance() {
        return INSTANCE;
    }

    /** True while back presses are swallowed. */
    public synchronized boolean consumeBack() {
        return System.currentTimeMillis() < blockedUntil;
    }
}
