/*
 * Mutable per-request trace record, attached as the OkHttp request tag. HttpClientHelper's event
 * listener fills it, stamping phases in nanoseconds and then overwriting the same fields with
 * elapsed milliseconds, and reportNetStatus reads it.
 */
package app.http;

import app.net.intercept.HttpEventListener;

public final class TraceInfo {
    public long bodySize;
    public String api;
    public String dnsIp;
    public String scheme;
    public long connectStartNanos;
    public boolean connectionNew = true;
    public long dnsTimeMs;
    public int errorCode;
    public int retryCount = 3;
    public String host;
    public HttpEventListener listener;
    public long callStartNanos;
    public String protocol;
    public String requestHost;
    public String requestPath;
    public String requestUrl;
    public long requestId;
    public String remoteIp = "UNKNOWN";
    public long requestStartNanos;
    public long responseTimeMs;
    public int statusCode;
    public long tlsStartNanos;
    public Object tag;
    /**
     * The flags are single bits with the values 1, 2, 8 and 16.
     */
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 1 << 1;
    public static final int FLAG_A = 1 << 3;
    public static final int FLAG_B = 1 << 4;
    public static final String UNKNOWN_VALUE = "UNKNOWN";

    /**
     * Prepares the record for another attempt. Setting connectionNew back to true lets
     * connectionAcquired record the IP again when a pooled connection is reused. Example:
     * errorCode 27 becomes 1.
     */
    public void reset() {
        connectionNew = true;
        // keeps only the lowest flag bit
        errorCode &= FLAG_ONE;
    }
}
