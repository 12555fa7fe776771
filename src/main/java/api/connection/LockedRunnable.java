/*
 * Base for work that must run under the ConnectingState lock. run acquires the lock, skips the
 * work if the thread was interrupted, and reports runtime failures to the state manager, releasing
 * the lock in every case.
 */
package api.connection;

import androidx.annotation.WorkerThread;

/**
 * Base class of runnables that do their work while holding the owner's lock.
 */
public abstract class LockedRunnable implements Runnable {
    public final ConnectingState owner;

    public LockedRunnable(ConnectingState owner) {
        this.owner = owner;
    }

    @WorkerThread
    @Override
    public void run() {
        ConnectingState.getLock(this.owner).lock();

        try {
            // Thread.interrupted also clears the interrupt flag, so an interrupted run is dropped
            // silently.
            if (Thread.interrupted()) {
                return;
            }

            runLocked();
        } catch (RuntimeException e) {
            ConnectingState.getStateManager(this.owner).postRuntimeException(e);
        } finally {
            ConnectingState.getLock(this.owner).unlock();
        }
    }

    public LockedRunnable(ConnectingState owner, ConnectingStateAccess access) {
        this(owner);
    }

    @WorkerThread
    public abstract void runLocked();

}
