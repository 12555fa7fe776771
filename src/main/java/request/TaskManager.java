package request;

import java.util.Collections;
import java.util.Map;

/**
 * The raw answer of a network request: status code, body and headers.
 */
public class TaskManager {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;

    public TaskManager(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
    }
}
