package webwindow;

/**
 * Told when a web window comes up and when it has gone.
 */
public interface StatusListener {
    void onShow();

    void onDismiss();
}
