/*
 * Receives tagged log lines at two levels, basic and verbose.
 */
package app.http;

public interface LogSink {
    public abstract void logBasic(String tag, String msg);

    public abstract void logVerbose(String tag, String msg);
}
