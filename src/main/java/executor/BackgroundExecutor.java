package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the small jobs callers post off the calling thread.
 */
public final class BackgroundExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }

    /** Runs the task on a pool thread, never on the calling thread. */
    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
