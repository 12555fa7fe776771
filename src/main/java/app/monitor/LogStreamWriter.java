package app.monitor;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * The buffered stream a batch of log lines is written through to the log file.
 */
public class LogStreamWriter extends BufferedOutputStream {

    public LogStreamWriter(OutputStream out) {
        super(out);
    }
}
