package reader.tts;

/**
 * What the read-aloud panel tells the reader: the voice chosen, a switch between local and online
 * voices (answering whether it may be made), the speed, the countdown, and that the panel closes.
 */
public interface TtsListener {

    enum VoiceType {
        local, online
    }

    void onVoiceSelected(VoiceType type, String voice);

    /** @return whether the reader switched to the voice */
    boolean onVoiceSwitch(VoiceType type, String voice);

    void onSpeedChanged(int speed);

    void onTimeoutChanged(int timeout);

    default void onTimeoutRequested() {
    }

    default void onClose() {
    }
}
