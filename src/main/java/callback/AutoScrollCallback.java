package callback;

/**
 * Told by the auto-scroll panel when its speed slider moves and when auto-scrolling is to stop
 * (shouldFinish: the reader leaves auto-scroll mode).
 */
public interface AutoScrollCallback {

    void onSpeedChanged(int speed);

    void onAutoScrollStop(boolean shouldFinish);
}
