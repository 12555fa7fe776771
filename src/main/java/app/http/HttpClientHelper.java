/*
 * Builds one shared OkHttp client and keeps it for reuse. The client's event listener writes
 * timings into the TraceInfo attached to each request as its tag. The class also provides the
 * logging, monitoring and TLS setup that the client uses. Each timing field is written twice: the
 * phase-start callback stores a System.nanoTime() stamp, and the matching end callback replaces it
 * with elapsed milliseconds, so each start must run before its end. All trace output goes through
 * the static logger. Until initLogger or setLogger supplies one, trace and monitor lines are
 * dropped.
 */
package app.http;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import app.net.intercept.RetryInterceptor;
import app.net.intercept.StatusCodeInterceptor;
import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RequestLine;
import static util.IoUtils.closeQuietly;

public final class HttpClientHelper {


    /**
     * HEADERS is the only level that changes output here: it adds the request line and every
     * header line. NONE and BASIC behave the same, and the response status line is logged at every
     * level.
     */
    public enum LogLevel {
        NONE,
        BASIC,
        HEADERS
    }

    /**
     * isOwnDomain matches hostnames against string literals with these same values, not against
     * the constants themselves.
     */
    public static final String SECONDARY_DOMAIN = "secondary.example";
    public static final String PRIMARY_DOMAIN = "primary.example";
    public static final String HTTP_LOG_TAG = "http";
    public static final String HTTP_MONITOR_TAG = "http_monitor";
    public static final String HTTP_NET_STATUS_TAG = "http_net_status";
    /**
     * Null until the first createClient call, then reused by every later call. cancelByTag also
     * reads it.
     */
    public static OkHttpClient client;
    /**
     * While null, logTrace and reportMonitor do nothing. reportNetStatus throws inside its own try
     * block and its report is silently lost.
     */
    public static LogSink logger;
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Volatile because it is read on every log call, from whichever thread runs the OkHttp
     * callbacks.
     */
    public static volatile LogLevel logLevel = LogLevel.HEADERS;
    /**
     * Read only while the first createClient call builds the client. Changing it afterwards has no
     * effect on the client already built.
     */
    public static boolean enabled = true;

    /**
     * Filled by the first successful getPlatformTrustManager call and read lock-free after that.
     */
    private static volatile X509TrustManager platformTrustManager;

    /**
     * Despite the name, each check is passed to the platform's default X509 trust manager. If that
     * manager cannot be obtained, the check methods throw CertificateException and the chain is
     * rejected. createSslConfig falls back to this when it is given no trust manager and no
     * certificates.
     */
    public static X509TrustManager TRUST_ALL_MANAGER = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            getPlatformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            getPlatformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // getAcceptedIssuers cannot throw a checked exception, so a failed platform lookup
            // yields an empty array.
            try {
                return getPlatformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    };
    /**
     * Looks up HttpsURLConnection's default verifier on every call, so a later change to that
     * default also changes this verifier.
     */
    public static HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Lazily builds the system trust manager and caches it. A failure is not cached, so the next
     * call tries again.
     */
    private static X509TrustManager getPlatformTrustManager() throws CertificateException {
        // Reads the volatile field once so the null check and the return use the same reference.
        X509TrustManager trustManager = platformTrustManager;
        if (trustManager == null) {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default CA certificates.
                tmf.init((KeyStore) null);
                trustManager = findX509TrustManager(tmf.getTrustManagers());
            } catch (GeneralSecurityException e) {
                // Wrapped because the trust-manager methods that call this can only declare
                // CertificateException.
                throw new CertificateException(e);
            }
            if (trustManager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            // Two threads may both build a manager before either stores it; the last write wins.
            platformTrustManager = trustManager;
        }
        return trustManager;
    }

    /**
     * Called from requestHeadersEnd, after the headers have been written.
     */
    public static void logRequest(Request request) {
        logRequestDetails(request);
    }

    /**
     * Logs nothing at NONE or BASIC. At HEADERS it logs the request line, then one "name: value"
     * line per header, all prefixed with the request id.
     */
    public static void logRequestDetails(Request request) {
        long requestId = 0L;
        try {
            TraceInfo information = (TraceInfo) request.tag();
            // A missing tag or a tag that is not a TraceInfo throws here. requestId then stays 0
            // and only the error line below is logged.
            requestId = information.requestId;
            if (logLevel == LogLevel.HEADERS) {
                // Formats a line such as "GET /path HTTP/1.1" from the request.
                logTrace(requestId, false, RequestLine.get(request, Proxy.Type.HTTP));
                Headers headerList = request.headers();
                int headerCount = headerList.size();
                for (int i = 0; i < headerCount; i++) {
                    logTrace(requestId, false, headerList.name(i) + ": " + headerList.value(i));
                }
            }
        } catch (Exception e) {
            logTrace(requestId, false, "--> END " + request.method() + " logRequest error: " + e);
        }
    }

    /**
     * Used by responseHeadersEnd. It returns the response it was given.
     */
    public static Response logResponse(Response response) {
        return logResponseDetails(response);
    }

    /**
     * Although this is an instance method, it writes the static level, so it affects all logging.
     * Null is rejected so the level comparisons never see null.
     */
    public void setLogLevel(LogLevel level) {
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        } else {
            logLevel = level;
        }
    }

    /**
     * Only matters before the first createClient call.
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Returns the shared client, building it on the first call. Its DNS, pool, interceptors and
     * event listener are layered on top of createDefaultClient's timeouts.
     */
    public static OkHttpClient createClient(final TraceInfo traceInfo) {
        if (client == null) {
            final HttpDnsResolver resolver = new HttpDnsResolver();
            // dns() sends every host lookup through HttpDnsResolver. The pool keeps up to 15 idle
            // connections for 5 minutes each. RetryInterceptor sits at the application level,
            // which OkHttp runs once per call. StatusCodeInterceptor sits at the network level,
            // which OkHttp runs for each network request.
            OkHttpClient.Builder builder = createDefaultClient().newBuilder().dns(resolver)
                    .connectionPool(new ConnectionPool(15, 5, TimeUnit.MINUTES))
                    .addInterceptor(new RetryInterceptor())
                    .addNetworkInterceptor(new StatusCodeInterceptor())
                    .eventListener(new EventListener() {
                        // Each callback catches Throwable, so a request without a TraceInfo tag
                        // only loses its timings and the call itself is unaffected.
                        @Override
                        public void dnsStart(Call call, String domainName) {
                            TraceInfo traceInfo = null;
                            super.dnsStart(call, domainName);
                            try {
                                traceInfo = (TraceInfo) call.request().tag();
                                // Holds a nanosecond stamp until dnsEnd turns it into
                                // milliseconds.
                                traceInfo.dnsTimeMs = System.nanoTime();
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void secureConnectStart(Call call) {
                            super.secureConnectStart(call);
                            try {
                                TraceInfo traceInfo = (TraceInfo) call.request().tag();
                                traceInfo.tlsStartNanos = System.nanoTime();
                            } catch (Throwable e) {
                            }
                        }

                        // Starts the whole-call clock, which callEnd converts, and logs the URL
                        // first so later lines share its request id.
                        @Override
                        public void callStart(Call call) {
                            super.callStart(call);
                            try {
                                TraceInfo traceInfo = (TraceInfo) call.request().tag();
                                traceInfo.callStartNanos = System.nanoTime();
                                HttpClientHelper.logTrace(traceInfo.requestId, false, "--> START HTTP " + call.request().url().toString());
                            } catch (Throwable e) {
                            }
                        }

                        // Records nothing. Request timing starts at connectionAcquired or
                        // connectEnd instead.
                        @Override
                        public void requestHeadersStart(Call call) {
                            super.requestHeadersStart(call);
                        }

                        @Override
                        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
                            super.dnsEnd(call, domainName, inetAddressList);
                            try {
                                final TraceInfo traceInfo = (TraceInfo) call.request().tag();
                                // Only the first resolved address is kept. An empty or null list
                                // leaves dnsIp as it was.
                                if (inetAddressList != null && inetAddressList.size() > 0) {
                                    traceInfo.dnsIp = inetAddressList.get(0).getHostAddress();
                                }
                                // Example: a stamp of 1,000,000,000 ns and an end of 1,045,000,000
                                // ns give 45,000,000 ns, so the field becomes 45 and "DnsTime:
                                // 45ms" is logged.
                                traceInfo.dnsTimeMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - traceInfo.dnsTimeMs);
                                HttpClientHelper.logTrace(traceInfo.requestId, false, "DnsTime: " + traceInfo.dnsTimeMs + "ms");
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void responseBodyEnd(Call call, long timeout) {
                            TraceInfo traceInfo = null;
                            super.responseBodyEnd(call, timeout);
                            try {
                                traceInfo = (TraceInfo) call.request().tag();
                                // This turns the stamp set by requestHeadersEnd into elapsed
                                // milliseconds, so that callback must run first.
                                traceInfo.responseTimeMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - traceInfo.responseTimeMs);
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void secureConnectEnd(Call call, Handshake handshake) {
                            super.secureConnectEnd(call, handshake);
                            try {
                                TraceInfo traceInfo = (TraceInfo) call.request().tag();
                                // Same conversion as DNS. For a plain-http call neither TLS
                                // callback runs and the field keeps its initial value.
                                traceInfo.tlsStartNanos = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - traceInfo.tlsStartNanos);
                                HttpClientHelper.logTrace(traceInfo.requestId, false, "TlsTime: " + traceInfo.tlsStartNanos + "ms");
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void connectionAcquired(Call call, Connection connection) {
                            TraceInfo traceInfo = null;
                            super.connectionAcquired(call, connection);
                            try {
                                traceInfo = (TraceInfo) call.request().tag();
                                // connectionNew is still true only when connectStart did not run
                                // for this call, which means a pooled connection was reused. The
                                // IP and the request-time stamp are then taken here.
                                if (traceInfo.connectionNew) {
                                    traceInfo.requestStartNanos = System.nanoTime();
                                    traceInfo.remoteIp = connection.route().socketAddress().getAddress().getHostAddress();
                                    HttpClientHelper.logTrace(traceInfo.requestId, false, "ConnectionAcquired-IP: " + connection.route().socketAddress().getAddress().getHostAddress());
                                }
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
                            TraceInfo traceInfo = null;
                            super.connectStart(call, inetSocketAddress, proxy);
                            try {
                                traceInfo = (TraceInfo) call.request().tag();
                                // Clearing the flag stops connectionAcquired from overwriting the
                                // IP and the request stamp set here.
                                traceInfo.connectionNew = false;
                                // In OkHttp's event order the TLS callbacks run between
                                // connectStart and connectEnd, so ConnectTime includes TlsTime.
                                traceInfo.connectStartNanos = System.nanoTime();
                                traceInfo.remoteIp = inetSocketAddress.getAddress().getHostAddress();
                                HttpClientHelper.logTrace(traceInfo.requestId, false, "ConnectStart-IP: " + inetSocketAddress.getAddress().getHostAddress());
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
                            TraceInfo traceInfo = null;
                            super.connectEnd(call, inetSocketAddress, proxy, protocol);
                            try {
                                traceInfo = (TraceInfo) call.request().tag();
                                traceInfo.connectStartNanos = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - traceInfo.connectStartNanos);
                                // For a new connection, request timing starts once connecting has
                                // finished.
                                traceInfo.requestStartNanos = System.nanoTime();
                                HttpClientHelper.logTrace(traceInfo.requestId, false, "ConnectTime: " + traceInfo.connectStartNanos + "ms");
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void requestHeadersEnd(Call call, Request request) {
                            super.requestHeadersEnd(call, request);
                            try {
                                TraceInfo traceInfo = (TraceInfo) call.request().tag();
                                // A nanosecond stamp that responseBodyEnd turns into the response
                                // time.
                                traceInfo.responseTimeMs = System.nanoTime();
                                if (traceInfo.listener != null) {
                                    traceInfo.listener.onRequest(request);
                                }
                                // This is the request as written, so it includes headers that
                                // OkHttp added below the application layer.
                                HttpClientHelper.logRequest(request);
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void responseHeadersEnd(Call call, Response response) {
                            TraceInfo traceInfo = null;
                            super.responseHeadersEnd(call, response);
                            try {
                                traceInfo = (TraceInfo) call.request().tag();
                                traceInfo.protocol = response.protocol().toString();
                                // Example: an https call over HTTP/2 stores "h2 + https". A
                                // plain-http call stores just "http/1.1".
                                if (!TextUtils.isEmpty(response.request().url().toString()) && response.request().url().toString().startsWith("https")) {
                                    traceInfo.protocol = traceInfo.protocol + " + https";
                                }
                                HttpClientHelper.logTrace(traceInfo.requestId, false, "Protocol: " + traceInfo.protocol);
                                // Request time runs from connectEnd, or from connectionAcquired
                                // for a reused connection, to the end of the response headers.
                                traceInfo.requestStartNanos = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - traceInfo.requestStartNanos);
                                HttpClientHelper.logTrace(traceInfo.requestId, false, "RequestTime: " + traceInfo.requestStartNanos + "ms");
                                // The response is logged before the listener sees it.
                                HttpClientHelper.logResponse(response);
                                if (traceInfo.listener != null) {
                                    traceInfo.listener.onResponse(response);
                                }
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void callEnd(Call call) {
                            TraceInfo traceInfo = null;
                            super.callEnd(call);
                            try {
                                traceInfo = (TraceInfo) call.request().tag();
                                // Converted to milliseconds but never logged here.
                                traceInfo.callStartNanos = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - traceInfo.callStartNanos);
                            } catch (Throwable e) {
                            }
                        }
                    });

            if (enabled) {
                client = builder.build();
            } else {
                // with checks disabled, the platform's default certificate and host name checks apply
                try {
                    // All-null arguments mean no client keys and no pinned certificates, so
                    // createSslConfig selects TRUST_ALL_MANAGER.
                    SslConfig sslConfig = createSslConfig(null, null, null, null);
                    client = builder.hostnameVerifier(ALLOW_ALL_HOSTNAME_VERIFIER).sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager).build();
                } catch (Exception e) {
                    // If SSL setup fails, the client is still built, with OkHttp's default TLS.
                    client = builder.build();
                    e.printStackTrace();
                }
            }
        }
        return client;
    }

    /**
     * Each call builds an independent client with its own pool and dispatcher: connect timeout 5
     * s, read and write timeouts 10 s.
     */
    public static OkHttpClient createDefaultClient() {
        return new OkHttpClient().newBuilder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();
    }

    public static void cancelByTag(Object tag) {
        cancelCallsByTag(client, tag);
    }

    /**
     * The tag must be non-null and the client already built, or this throws NullPointerException.
     * A call is cancelled when the tag equals the object from call.request().tag().
     */
    public static void cancelCallsByTag(OkHttpClient http, Object tag) {
        // Queued calls are scanned before running ones. Cancelling a queued call keeps it from
        // starting.
        for (Call call : http.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : http.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Sets the logger only if none is set yet, so the first non-null sink wins. setLogger replaces
     * the logger unconditionally, and null is allowed.
     */
    public static void initLogger(LogSink sink) {
        if (logger == null) {
            logger = sink;
        }
    }

    public static void setLogger(LogSink arg) {
        logger = arg;
    }

    public static LogSink getLogger() {
        return logger;
    }

    /**
     * Returns the response unchanged so it can be used inline. As with requests, a missing or
     * foreign tag leaves requestId at 0 and logs only the error line.
     */
    public static Response logResponseDetails(Response response) {
        long requestId = 0L;
        try {
            TraceInfo traceInfo = (TraceInfo) response.request().tag();
            requestId = traceInfo.requestId;
            boolean logHeaders = logLevel == LogLevel.HEADERS;
            // This status line, e.g. "<-- 200 OK", is written whatever the log level.
            logTrace(requestId, false, "<-- " + response.code() + ' ' + response.message());
            if (logHeaders) {
                Headers headers = response.headers();
                int headerCount = headers.size();
                for (int i = 0; i < headerCount; i++) {
                    logTrace(requestId, false, headers.name(i) + ": " + headers.value(i));
                }
                logTrace(requestId, false, "<-- END HTTP");
            }
        } catch (Exception e) {
            logTrace(requestId, false, "<-- END HTTP logResponse error: " + e);
        }
        return response;
    }

    /**
     * Null gives false. type() must equal "text" exactly (case-sensitive), while subtype() is
     * lowercased and matched by substring, so any value containing "json" or "xml" qualifies.
     */
    public static boolean isReadableBody(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        String subtype = mediaType.subtype();
        if (subtype != null) {
            String lowerSubtype = subtype.toLowerCase();
            if (lowerSubtype.contains("x-www-form-urlencoded") || lowerSubtype.contains("json") || lowerSubtype.contains("xml") || lowerSubtype.contains("html")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs one tab-separated line of timings for a finished request, wrapped in JSON together with
     * the scheme and host. Every failure is swallowed.
     */
    public static void reportNetStatus(TraceInfo info) {
        try {
            StringBuffer buffer = new StringBuffer();
            // remoteIp starts as "UNKNOWN", so it usually wins. If both IPs are empty, the line
            // has no IP column and begins with the DNS time.
            if (!TextUtils.isEmpty(info.remoteIp)) {
                buffer.append(info.remoteIp + "\t");
            } else if (!TextUtils.isEmpty(info.dnsIp)) {
                buffer.append(info.dnsIp + "\t");
            }
            buffer.append(sanitizeDuration(info.dnsTimeMs) + "\t").append(sanitizeDuration(info.connectStartNanos) + "\t").append(sanitizeDuration(info.tlsStartNanos) + "\t").append(sanitizeDuration(info.responseTimeMs) + "\t").append(info.bodySize + "\t").append(info.statusCode + "\t").append(info.errorCode + "\t").append(info.api);
            JSONObject object = new JSONObject();
            object.put("data", buffer.toString());
            object.put("scheme", info.scheme);
            object.put("host", info.host);
            logger.logBasic(HTTP_NET_STATUS_TAG, object.toString());
        } catch (Throwable e) {
        }
    }

    /**
     * Example: request id 42 and "DnsTime: 45ms" produce the line "42>DnsTime: 45ms" under the
     * "http" tag.
     */
    public static void logTrace(long requestId, boolean verbose, String msg) {
        if (logger != null) {
            String line = requestId + ">" + msg;
            if (verbose) {
                logger.logVerbose(HTTP_LOG_TAG, line);
            } else {
                logger.logBasic(HTTP_LOG_TAG, line);
            }
        }
    }

    /**
     * Builds a JSON event whose keys depend on type and logs it verbosely under the monitor tag.
     * Arguments are read by position, so callers must pass them in the order each case expects.
     */
    public static void reportMonitor(int type, Object... args) {
        if (logger == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // Type 999 needs at least four arguments, plus an optional Throwable fifth. Having
            // fewer throws into the outer catch.
            if (type != 999) {
                switch (type) {
                    case 1:
                        json.put(HttpConstants.KEY_HOST, args[0]);
                        json.put("ip", args[1]);
                        json.put(HttpConstants.KEY_FIXED, args[2]);
                        break;
                    case 2:
                        // Type 2 returns before anything is logged.
                        return;
                    case 3:
                        json.put("ip", args[0]);
                        json.put(HttpConstants.KEY_API, args[1]);
                        json.put(HttpConstants.KEY_HOST, args[2]);
                        break;
                    case 4:
                        json.put(HttpConstants.KEY_CODE, args[0]);
                        json.put(HttpConstants.KEY_API, args[1]);
                        json.put("ip", args[2]);
                        json.put(HttpConstants.KEY_HOST, args[3]);
                        break;
                    case 5:
                        json.put(HttpConstants.KEY_HOST, args[0]);
                        break;
                    case 6:
                        json.put(HttpConstants.KEY_HOST, args[0]);
                        break;
                    // Unknown types add nothing here, so the event carries only the type key.
                    default:
                        break;
                }
            } else {
                json.put("ip", args[0]);
                json.put(HttpConstants.KEY_MORE, args[1]);
                json.put(HttpConstants.KEY_HOST, args[2]);
                json.put(HttpConstants.KEY_API, args[3]);
                try {
                    if (args[4] instanceof Throwable) {
                        recordError((Throwable) args[4], json);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // If an earlier put threw, this key is skipped, but the partial JSON is still logged
            // below.
            json.put(HttpConstants.KEY_TYPE, type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        logger.logVerbose(HTTP_MONITOR_TAG, json.toString());
    }

    /**
     * Adds the stack trace text and the error's class to the JSON object. A null error leaves the
     * object unchanged.
     */
    public static void recordError(Throwable error, JSONObject object) {
        if (error == null) {
            return;
        }
        // on success the writer is closed in place; only a failed attempt hands it to the closer
        PrintWriter writer = null;
        PrintWriter printWriter = null;
        try {
            StringWriter stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            error.printStackTrace(printWriter);
            // The trace is written both into the string and to standard error.
            error.printStackTrace();
            Throwable throwable = error.getCause();
            // printStackTrace already includes "Caused by" sections, so each cause appears again
            // here and counts toward the 2000-character cut.
            while (throwable != null) {
                throwable.printStackTrace(printWriter);
                throwable.printStackTrace();
                throwable = throwable.getCause();
            }

            // Closing flushes the PrintWriter so the StringWriter holds the complete text.
            printWriter.close();
            String stackTrace = stringWriter.toString();
            String certMarkers = "";
            // Markers are searched for before truncation and appended after it, so they survive.
            // Example: a 3,500-character trace that mentions CertificateExpiredException becomes
            // 2,000 characters plus "CertificateExpiredException".
            if (stackTrace.contains("CertificateNotYetValidException")) {
                certMarkers = certMarkers + "CertificateNotYetValidException";
            }
            if (stackTrace.contains("CertificateExpiredException")) {
                certMarkers = certMarkers + "CertificateExpiredException";
            }
            if (stackTrace.length() >= 2000) {
                stackTrace = stackTrace.substring(0, 2000);
            }
            if (!TextUtils.isEmpty(certMarkers)) {
                stackTrace = stackTrace + certMarkers;
            }
            object.put(HttpConstants.KEY_ERROR_DETAIL, stackTrace);
            // A Class object is stored, so the JSON shows its toString form, such as "class
            // java.io.IOException".
            object.put(HttpConstants.KEY_ERROR_NAME, error.getClass());
        } catch (Throwable e) {
            writer = printWriter;
            e.printStackTrace();
        } finally {
            BatchDownloadListener.closeQuietly(writer);
        }
    }

    /**
     * Keeps values from 0 to 60000 inclusive and maps anything else to 0. Examples: 60000 stays
     * 60000, 70000 becomes 0, and -5 becomes 0.
     */
    public static long sanitizeDuration(long duration) {
        return (duration > 60000 || duration < 0) ? 0 : duration;
    }

    /**
     * Trust manager precedence: an explicit argument first, then the first X509 manager built from
     * trustedCerts, then TRUST_ALL_MANAGER. Client keys are added only when both cert and password
     * are given.
     */
    public static SslConfig createSslConfig(X509TrustManager trustManager, InputStream cert, String password, InputStream[] trustedCerts) throws Exception {
        SslConfig sslConfig = new SslConfig();
        KeyManager[] keyManagers = createKeyManagers(cert, password);
        TrustManager[] trustManagers = createTrustManagers(trustedCerts);
        if (trustManager == null) {
            if (trustManagers != null) {
                trustManager = findX509TrustManager(trustManagers);
            } else {
                trustManager = TRUST_ALL_MANAGER;
            }
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Only the chosen trust manager is installed. Null key managers and a null SecureRandom
        // leave those choices to the provider defaults.
        sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
        sslConfig.socketFactory = sslContext.getSocketFactory();
        sslConfig.trustManager = trustManager;
        return sslConfig;
    }

    /**
     * Loads a client keystore in BKS format and uses the same password for the store and its keys.
     * If either argument is null, it returns null.
     */
    public static KeyManager[] createKeyManagers(InputStream cert, String keyStorePasswd) throws Exception {
        if (cert == null || keyStorePasswd == null) {
            return null;
        }
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        clientKeyStore.load(cert, keyStorePasswd.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(clientKeyStore, keyStorePasswd.toCharArray());
        return kmf.getKeyManagers();
    }

    /**
     * A null or empty argument returns null. Certificates are stored under the aliases "0", "1"
     * and so on, and every stream is closed once parsing ends. A parse failure still closes all
     * streams before it throws.
     */
    public static TrustManager[] createTrustManagers(InputStream... trustedCerts) throws Exception {
        if (trustedCerts == null || trustedCerts.length <= 0) {
            return null;
        }
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null) creates an empty keystore, which must happen before entries can be added.
        keyStore.load(null);
        int index = 0;
        try {
            for (InputStream trustedCert : trustedCerts) {
                int i = index + 1;
                keyStore.setCertificateEntry(Integer.toString(index), cf.generateCertificate(trustedCert));
                index = i;
            }
        } finally {
            for (InputStream trustedCert : trustedCerts) {
                closeQuietly(trustedCert);
            }
        }

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The resulting managers trust only the supplied certificates, not the platform CAs.
        tmf.init(keyStore);
        return tmf.getTrustManagers();
    }

    /**
     * Returns the first X509TrustManager in array order, or null when there is none.
     */
    public static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * A pure suffix test, so "cdn.primary.example" matches as well as the bare domain.
     */
    public static boolean isOwnDomain(String hostname) {
        return (!BatchDownloadListener.isEmpty(hostname)) && (hostname.endsWith("primary.example") || hostname.endsWith("secondary.example"));
    }

    /**
     * Keeps the socket factory and its trust manager together, because OkHttp's sslSocketFactory
     * overload used by createClient takes both.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }
}
