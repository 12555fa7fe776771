package reader.tts;

/**
 * Told the read-aloud countdown the user picked, in minutes.
 */
public interface TimeoutListener {
    void onTimeoutSelected(int timeout);
}
