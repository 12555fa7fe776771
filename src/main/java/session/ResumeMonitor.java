package session;

/**
 * Remembers that something happened while the reader was away (it was triggered), and whether the
 * open book may stay open when the reader comes back.
 */
public class ResumeMonitor {

    private static final ResumeMonitor INSTANCE = new ResumeMonitor();

    private boolean triggered;
    private boolean keepsBook = true;

    public static ResumeMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isTriggered() {
        return triggered;
    }

    public synchronized boolean keepsBook() {
        return keepsBook;
    }

    public synchronized void reset() {
        triggered = false;
        keepsBook = true;
    }
}
