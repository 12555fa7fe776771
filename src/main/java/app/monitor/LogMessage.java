package app.monitor;

/**
 * One queued piece of log text and its type.
 */
public class LogMessage {
    public int type;
    public String text;

    public LogMessage(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
