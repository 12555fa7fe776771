package app.listener;

/**
 * Told that the shelf's order changed, so its owner can refresh.
 */
public interface NotifyListener {
    void onNotify();
}
