/*
 * Runs one HTTP request per instance over OkHttp. The caller fills headers, form params, a raw
 * body or a file path, then calls a public entry point, which hands performRequest a method code
 * (0 GET, 1 POST, 2 HEAD, 3 DELETE) and a response type (0 string, 1 bytes, 2 file, 3 for HEAD).
 * performRequest builds the Request, gets a client from HttpClientHelper for this request's
 * TraceInfo, and either executes it on the calling thread or enqueues it. handleResponse then
 * reports results to eventListener as numbered events: 0 error, 5 string, 6 bytes, 7 file done, 8
 * progress, 9 not modified, 10 headers. Failures go first to errorHandler and otherwise to
 * reportError, which also deletes filePath unless keepPartialFile is set.
 */
package app.http;

import android.text.TextUtils;

import com.torbedor.net.OnHttpEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.net.intercept.HttpEventListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

public abstract class HttpRequestBase extends HttpBase {
    public static final int DEFAULT_BUFFER_SIZE = 32768;
    /**
     * Used for a raw requestBody when no Content-Type header was added.
     */
    public static final MediaType FORM_CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * A class-wide counter, changed only inside initRequest's synchronized block, so each instance
     * gets a distinct trace id starting at 1.
     */
    public static long sessionCounter = 0L;
    /**
     * Stays null until performRequest runs and is cleared again by cancel. isCanceled treats null
     * as canceled.
     */
    public Call call;
    public int contentLength;
    public int method = 0;
    public int responseType = 0;
    public int statusCode;
    public int retryCount = 3;
    /**
     * When set, it takes priority over formParams as the POST body.
     */
    public byte[] requestBody;
    public String filePath;
    public int bufferSize = 32768;
    /**
     * Set by downloadIfModified. It keeps any existing target file until a successful response
     * arrives, and makes the header listener copy last-modified into url.
     */
    public boolean conditional;
    /**
     * Set by postBytesToFile so a POST with response type 2 saves the response to filePath instead
     * of sending a multipart upload.
     */
    public boolean binaryBody = false;
    public Object tag;
    /**
     * Not filled from the request URL in this class. Only the conditional branch writes the
     * last-modified header here, and notifyProgress reports it.
     */
    public String url;
    public String resolvedUrl;
    /**
     * When false, errors delete filePath and fresh downloads remove it first. When true,
     * saveResponseToFile appends to what is already there.
     */
    public boolean keepPartialFile;
    /**
     * Accumulates across reads and is never reset here.
     */
    public int downloadedBytes = 0;
    public ErrorHandler errorHandler;
    public OnHttpEventListener eventListener;
    public String host;
    public String path;
    /**
     * Insertion order is kept, so headers go out in the order they were added.
     */
    public Map<String, String> requestHeaders = new LinkedHashMap();
    /**
     * Keys are lowercased by parseResponseHeaders, which is why getResponseHeader lowercases its
     * argument.
     */
    public Map<String, String> responseHeaders = new LinkedHashMap();
    public TraceInfo requestInfo;
    /**
     * The postForm methods replace this with the caller's map instead of filling it.
     */
    public Map<String, String> formParams = new HashMap();

    @Deprecated
    public void onProgress(long downloaded, long total) {
    }

    @Deprecated
    public void onFinish() {
    }

    /**
     * Uses the network-status supplier from createNetStatus. The other constructor accepts one
     * directly.
     */
    public HttpRequestBase() {
        initRequest(createNetStatus());
    }

    /**
     * Cancelling the OkHttp call and then nulling it makes every later isCanceled check true.
     * Calling this before a request starts, or twice, does nothing.
     */
    public void cancel() {
        if (!isCanceled()) {
            this.call.cancel();
            this.call = null;
            HttpClientHelper.logTrace(this.requestInfo.requestId, false, "cancel ");
        }
    }

    public HttpRequestBase(IntSupplier netStatusListener) {
        initRequest(netStatusListener);
    }

    /**
     * Assigns the inherited config and netStatus, then takes the next trace id under the class
     * lock. For example, the first instance logs the channel marker and gets id 1, and the next
     * one gets 2.
     */
    private void initRequest(IntSupplier netStatusListener) {
        HttpClientHelper.initLogger(config = createConfig());
        netStatus = netStatusListener;
        // every request gets its own sequential trace id
        synchronized (HttpRequestBase.class) {
            if (this.requestInfo == null) {
                this.requestInfo = new TraceInfo();
            }
            if (sessionCounter == 0L) {
                HttpClientHelper.logTrace(1L, false, "===ApplicationFirstChannel===");
            }
            sessionCounter += 1L;
            this.requestInfo.requestId = sessionCounter;
        }
    }

    /**
     * Returns true with no call, with a cancelled call, or if the check itself throws. Every
     * callback guarded by it is therefore skipped before the first request and after cancel.
     */
    private boolean isCanceled() {
        boolean z = true;
        try {
            if (!(this.call == null || this.call.isCanceled())) {
                z = false;
            }
        } catch (Throwable th) {
        }
        return z;
    }

    /**
     * A header that Headers.Builder rejects ends the loop early, and the request goes ahead with
     * the headers added before it. On a first run call is still null, so reportError only deletes
     * the file unless keepPartialFile is set.
     */
    private Headers buildHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        try {
            for (Map.Entry<String, String> entry : this.requestHeaders.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            reportError("getHeaders error:" + e);
        }
        return headerBuilder.build();
    }

    /**
     * Called only for POST, so the method test below is always false here. A raw requestBody wins.
     * Otherwise a url-encoded form is built, except for a form POST with response type 2 and
     * binaryBody false (postFormToFile), which becomes a multipart upload.
     */
    private RequestBody buildRequestBody() {
        if (this.requestBody != null) {
            String contentType = (String) this.requestHeaders.get("Content-Type");
            if (BatchDownloadListener.isEmpty(contentType)) {
                return RequestBody.create(FORM_CONTENT_TYPE, requestBody);
            }
            RequestBody body = RequestBody.create(MediaType.parse(contentType), requestBody);
            return body;
        } else if (this.binaryBody || this.method != 1 || this.responseType != 2) {
            try {
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> entry2 : this.formParams.entrySet()) {
                    // Null keys or values are skipped instead of failing the whole form.
                    if (!(entry2 == null || entry2.getKey() == null || entry2.getValue() == null)) {
                        formBuilder.add((String) entry2.getKey(), (String) entry2.getValue());
                    }
                }
                FormBody body2 = formBuilder.build();
                return body2;
            } catch (Exception e) {
                reportError("getRequestBody error:" + e);
                return null;
            }
        } else {
            MultipartBody.Builder mul = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (this.formParams != null && this.formParams.size() > 0) {
                for (Map.Entry<String, String> entry3 : this.formParams.entrySet()) {
                    mul.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + ((String) entry3.getKey()) + "\""), RequestBody.create(null, (String) entry3.getValue()));
                }
            }
            File file = new File(this.filePath);
            // The file is attached as the "pic" part only if it exists; otherwise only the text
            // parts are sent.
            if (file.exists()) {
                mul.addFormDataPart("pic", this.filePath, RequestBody.create(MediaType.parse(BatchDownloadListener.getMimeType(this.filePath)), file));
            }
            return mul.build();
        }
    }

    /**
     * Does nothing for a null or empty path.
     */
    public void cleanupFile() {
        String filePath = this.filePath;
        if (filePath != null && filePath.length() != 0) {
            BatchDownloadListener.clearFile(this.filePath);
        }
    }

    /**
     * The finally block always closes the response and reports net status, including on the early
     * return after cancel. Successful statuses (2xx) are dispatched by responseType. 304 gives
     * event 9, 400 and above gives an error, and other codes give no event. Type 3 from head falls
     * to the default case and produces no body event.
     */
    private void handleResponse(Response response) {
        try {
            if (isCanceled()) {
                reportError("call is canceled");
                return;
            }
            this.statusCode = response.code();
            this.requestInfo.statusCode = this.statusCode;
            if (response.isSuccessful()) {
                switch (this.responseType) {
                    case 0:
                        if (!isCanceled() && this.eventListener != null) {
                            String body = response.body().string();
                            if (body != null) {
                                // Counts chars, not bytes. For example, a body of "é" records 1
                                // although it is 2 bytes in UTF-8.
                                this.requestInfo.bodySize = (long) body.length();
                            }
                            this.eventListener.onHttpEvent(this, 5, body);
                        }
                        break;
                    case 1:
                        if (!isCanceled() && this.eventListener != null) {
                            byte[] data = response.body().bytes();
                            if (data != null) {
                                this.requestInfo.bodySize = (long) data.length;
                            }
                            this.eventListener.onHttpEvent(this, 6, data);
                        }
                        break;
                    case 2:
                        // False only for postFormToFile, whose response is read as a string and
                        // delivered as event 5, while filePath was the upload source.
                        if (this.binaryBody || this.method != 1 || this.responseType != 2) {
                            try {
                                if (!isCanceled()) {
                                    this.requestInfo.bodySize = response.body().contentLength();
                                    // performRequest left the old file in place for conditional
                                    // downloads. It is removed only now that new content has
                                    // arrived, because saveResponseToFile appends.
                                    if (this.conditional && !this.keepPartialFile) {
                                        cleanupFile();
                                    }
                                    // A false result means the call was cancelled mid-stream, so
                                    // no completion event 7 is sent.
                                    if (saveResponseToFile(response)) {
                                        notifyProgress(7);
                                    }
                                }
                            } catch (IOException e) {
                                // A failed write deletes the partial file unless resume mode wants
                                // to keep it. The error handler then gets the first chance to
                                // absorb the error.
                                if (!this.keepPartialFile) {
                                    cleanupFile();
                                }
                                if ((this.errorHandler == null || !this.errorHandler.handleError(this, e)) && !isCanceled()) {
                                    reportError("file write error");
                                    if (!isCanceled()) {
                                        HttpClientHelper.reportMonitor(999, this.requestInfo.remoteIp, e.toString(), this.host, this.path, e);
                                    }
                                }
                            }
                        } else if (!isCanceled() && this.eventListener != null) {
                            this.eventListener.onHttpEvent(this, 5, response.body().string());
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            if (this.statusCode == 304 && !isCanceled() && this.eventListener != null) {
                this.eventListener.onHttpEvent(this, 9, null);
            }
            if (this.statusCode >= 400) {
                if (this.statusCode != 699) {
                    HttpClientHelper.reportMonitor(4, Integer.valueOf(this.statusCode), this.path, this.requestInfo.remoteIp, this.host);
                }
                reportError("status error:" + this.statusCode);
            }
        } catch (Exception e) {
            // Bit 2 of errorCode marks a failed request in the status report sent from finally.
            this.requestInfo.errorCode |= 2;
            if ((this.errorHandler == null || !this.errorHandler.handleError(this, e)) && !isCanceled()) {
                reportError("handleResponse error:" + e);
                if (!isCanceled()) {
                    HttpClientHelper.reportMonitor(999, this.requestInfo.remoteIp, e.toString(), this.host, this.path, e);
                }
            }
        } finally {
            Util.closeQuietly(response);
            HttpClientHelper.reportNetStatus(this.requestInfo);
        }
    }

    /**
     * Builds a new snapshot object for every event, so listeners may keep it.
     */
    private void notifyProgress(int httpEvt) {
        if (this.eventListener != null) {
            ProgressInfo pinfo = new ProgressInfo();
            pinfo.filePath = this.filePath;
            pinfo.contentLength = this.contentLength;
            pinfo.downloadedBytes = this.downloadedBytes;
            pinfo.url = this.url;
            this.eventListener.onHttpEvent(this, httpEvt, pinfo);
        }
    }

    /**
     * Names are lowercased, and a repeated header name keeps only its last value. The map is not
     * cleared between requests on the same instance.
     */
    private void parseResponseHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            this.responseHeaders.put(headers.name(i).toLowerCase(), headers.value(i));
        }
    }

    /**
     * The early checks report event 0 and return without building a call. Otherwise the steps are:
     * resolve the URL, record the method and type, prepare the target file, build the request with
     * the header listener, then run it.
     */
    private void performRequest(boolean sync, String url, int method, int responseType) {
        try {
            if (this.netStatus != null && this.netStatus.getValue() == -1) {
                this.eventListener.onHttpEvent(this, 0, "net invalid");
                return;
            } else if (BatchDownloadListener.isEmpty(url)) {
                this.eventListener.onHttpEvent(this, 0, "url is null");
                return;
            } else {
                this.resolvedUrl = resolveUrl(url);
                this.method = method;
                this.responseType = responseType;
                // Deletes a stale target before a fresh download. It is skipped for a multipart
                // form POST, where filePath is the upload source, for resumable downloads, which
                // append, and for conditional ones, which keep the file until a 200 arrives.
                if ((method != 1 || this.binaryBody) && responseType == 2 && !this.keepPartialFile && !this.conditional) {
                    cleanupFile();
                }
                Request.Builder builder = new Request.Builder().url(this.resolvedUrl).tag(this.requestInfo);
                this.requestInfo.retryCount = this.retryCount;
                this.requestInfo.requestUrl = url;
                // A netStatus value of 3 is recorded as bit 1 in errorCode.
                if (!(this.netStatus == null || this.netStatus.getValue() != 3)) {
                    this.requestInfo.errorCode |= 1;
                }
                Headers headers = buildHeaders();
                if (headers != null) {
                    builder.headers(headers);
                }
                // There is no default branch, so an unknown method code keeps the builder's GET.
                switch (this.method) {
                    case 0:
                        builder = builder.get();
                        break;
                    case 1:
                        builder = builder.post(buildRequestBody());
                        break;
                    case 2:
                        builder = builder.head();
                        break;
                    case 3:
                        builder = builder.delete();
                        break;
                }
                // Stored on the trace info, not called from this class. With a response, it
                // records the status, follows a 301, 302 or 303 location into resolvedUrl, copies
                // headers, and sends event 10 with the header map. Headers are copied only when an
                // event listener is set.
                this.requestInfo.listener = new HttpEventListener() {
                    @Override
                    public void onResponse(Response response) {
                        if (response != null) {
                            HttpRequestBase.this.statusCode = response.code();
                            try {
                                if (HttpRequestBase.this.isRedirect() && response.body() != null) {
                                    // the redirect target is the response's location header
                                    String locationUrl = response.header("location");
                                    if (!TextUtils.isEmpty(locationUrl)) {
                                        HttpRequestBase.this.resolvedUrl = locationUrl;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (HttpRequestBase.this.eventListener != null) {
                                HttpRequestBase.this.parseResponseHeaders(response.headers());
                                if (HttpRequestBase.this.conditional) {
                                    HttpRequestBase.this.url = (String) HttpRequestBase.this.getResponseHeaders().get("last-modified");
                                }
                                HttpRequestBase.this.eventListener.onHttpEvent(HttpRequestBase.this, 10, HttpRequestBase.this.getResponseHeaders());
                            }
                        }
                    }

                    @Override
                    public void onRequest(Request request) {
                    }
                };
                Request request = builder.build();
                HttpUrl url2 = request.url();
                // host and path come from the parsed request URL and are used only in monitor
                // reports.
                this.host = url2.host();
                this.path = url2.encodedPath();
                OkHttpClient httpsClient = HttpClientHelper.createClient(this.requestInfo);
                this.call = httpsClient.newCall(request);
                // In sync mode execute and handleResponse run on the calling thread, so their
                // exceptions reach the catches below. In async mode they run on OkHttp's callback
                // thread.
                if (sync) {
                    handleResponse(this.call.execute());
                } else {
                    this.call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call failedCall, IOException e) {
                            // A handler that returns true takes over completely. A cancelled call
                            // also fails here, and isCanceled then suppresses the report.
                            if ((HttpRequestBase.this.errorHandler == null || !HttpRequestBase.this.errorHandler.handleError(HttpRequestBase.this, e)) && !HttpRequestBase.this.isCanceled()) {
                                HttpRequestBase.this.reportError("call error:" + e);
                                HttpClientHelper.reportMonitor(999, HttpRequestBase.this.requestInfo.remoteIp, e.toString(), HttpRequestBase.this.host, HttpRequestBase.this.path, e);
                                HttpRequestBase.this.requestInfo.errorCode |= 2;
                                HttpClientHelper.reportNetStatus(HttpRequestBase.this.requestInfo);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            HttpRequestBase.this.handleResponse(response);
                        }
                    });
                }
            }
        } catch (SocketTimeoutException e) {
            if ((this.errorHandler == null || !this.errorHandler.handleError(this, e)) && !isCanceled()) {
                reportError("performRequest error:" + e);
                HttpClientHelper.reportMonitor(2, this.host, this.requestInfo.remoteIp, this.path, e.getMessage());
                this.requestInfo.errorCode |= 2;
                HttpClientHelper.reportNetStatus(this.requestInfo);
            }
        } catch (Throwable e) {
            if ((this.errorHandler == null || !this.errorHandler.handleError(this, e)) && !isCanceled()) {
                reportError("performRequest error:" + e);
                HttpClientHelper.reportMonitor(999, this.requestInfo.remoteIp, e.toString(), this.host, this.path, e);
                this.requestInfo.errorCode |= 2;
                HttpClientHelper.reportNetStatus(this.requestInfo);
            }
        }
    }

    /**
     * The log line and event 0 are skipped after cancel, but file deletion still follows
     * keepPartialFile.
     */
    private void reportError(String errorMsg) {
        if (!isCanceled()) {
            HttpClientHelper.logTrace(this.requestInfo.requestId, true, errorMsg);
        }
        if (!this.keepPartialFile) {
            cleanupFile();
        }
        if (!isCanceled() && this.eventListener != null) {
            this.eventListener.onHttpEvent(this, 0, errorMsg);
        }
    }

    /**
     * Wraps the body in ProgressResponseBody, then copies it in bufferSize chunks with one event 8
     * per chunk. For example, 100000 bytes with a 32768-byte buffer take at least four reads. An
     * unknown length arrives as -1 in contentLength.
     */
    private boolean saveResponseToFile(Response response) throws IOException {
        Response responseClone = response.newBuilder().body(new ProgressResponseBody(response.body(), this.eventListener, this)).build();
        byte[] buffer = new byte[this.bufferSize];
        FileOutputStream fos = null;
        InputStream inputStream = null;
        boolean success = true;
        try {
            inputStream = responseClone.body().byteStream();
            this.contentLength = (int) responseClone.body().contentLength();
            if (!BatchDownloadListener.exists(this.filePath)) {
                BatchDownloadListener.createFile(this.filePath);
            }
            // Opened in append mode, so resumed downloads extend the file. Fresh downloads rely on
            // the earlier cleanup to start empty.
            fos = new FileOutputStream(this.filePath, true);
            while (true) {
                int bytes = inputStream.read(buffer);
                if (bytes == -1) {
                    break;
                } else if (isCanceled()) {
                    success = false;
                    break;
                } else {
                    this.downloadedBytes += bytes;
                    fos.write(buffer, 0, bytes);
                    notifyProgress(8);
                }
            }
            fos.flush();
            Util.closeQuietly(inputStream);
            Util.closeQuietly(fos);
            Util.closeQuietly(responseClone);
            return success;
        } catch (Throwable e) {
            Util.closeQuietly(inputStream);
            Util.closeQuietly(fos);
            Util.closeQuietly(responseClone);
            throw e;
        }
    }

    public boolean isRedirect() {
        // Only 301, 302 and 303 count; 307 and 308 do not.
        return this.statusCode == 301 || this.statusCode == 302 || this.statusCode == 303;
    }

    public void addHeader(String name, String value) {
        this.requestHeaders.put(name, value);
    }

    public String getResponseHeader(String name) {
        return (String) this.responseHeaders.get(name.toLowerCase());
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                this.requestHeaders.put((String) entry.getKey(), (String) entry.getValue());
            }
        }
    }

    public void addFormParam(String name, String value) {
        this.formParams.put(name, value);
    }

    public void addFormParams(HashMap<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.formParams.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void setBufferSize(int size) {
        // Zero or negative sizes are ignored and the previous size is kept.
        if (size > 0) {
            this.bufferSize = size;
        }
    }

    public void setRetryCount(int retryCount) {
        // Values below 1 are raised to 1. For example, 0 becomes 1.
        this.retryCount = Math.max(retryCount, 1);
    }

    public void setTag(Object obj) {
        this.tag = obj;
    }

    public void setTraceTag(Object obj) {
        // May run before a request is made, so it creates the trace info if needed.
        if (this.requestInfo == null) {
            this.requestInfo = new TraceInfo();
        }
        this.requestInfo.tag = obj;
    }

    /**
     * Reads the stored response header instead of the live body. A missing value gives 0, and an
     * unparsable one such as "abc" logs and gives 0.
     */
    public int getContentLength() {
        String clen = (String) this.responseHeaders.get("content-length");
        int contentLen = 0;
        try {
            if (!TextUtils.isEmpty(clen)) {
                contentLen = Integer.parseInt(clen);
            }
        } catch (Exception e) {
            HttpClientHelper.logTrace(this.requestInfo.requestId, true, "parse content-length err:" + e.getMessage());
        }
        return contentLen;
    }

    public Map<String, String> getResponseHeaders() {
        return this.responseHeaders;
    }

    public Object getTag() {
        return this.tag;
    }

    public String getResolvedUrl() {
        return this.resolvedUrl;
    }

    public void setOnHttpEventListener(OnHttpEventListener listener) {
        this.eventListener = listener;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void getBytesAsync(String url) {
        performRequest(false, url, 0, 1);
    }

    @Deprecated
    public void getBytesIdentity(String url) {
        this.requestHeaders.put("Accept-Encoding", "identity");
        performRequest(false, url, 0, 1);
    }

    public void getStringAsync(String url) {
        performRequest(false, url, 0, 0);
    }

    public void getStringSync(String url) {
        performRequest(true, url, 0, 0);
    }

    public void head(String url) {
        // Response type 3 has no body handling, so a HEAD result reaches the caller only through
        // the header event 10 or an error.
        performRequest(false, url, 2, 3);
    }

    public void deleteAsync(String url) {
        performRequest(false, url, 3, 0);
    }

    public void download(String url, String filePath) {
        this.filePath = filePath;
        this.keepPartialFile = false;
        performRequest(false, url, 0, 2);
    }

    public void downloadSync(String url, String filePath) {
        this.filePath = filePath;
        this.keepPartialFile = false;
        performRequest(true, url, 0, 2);
    }

    /**
     * No Range header is added here; the body is appended to whatever is already at filePath.
     */
    public void downloadResumable(String url, String filePath) {
        this.filePath = filePath;
        this.keepPartialFile = true;
        performRequest(false, url, 0, 2);
    }

    public void downloadIfModified(String url, String filePath, String lastModified) {
        this.filePath = filePath;
        this.keepPartialFile = false;
        this.conditional = true;
        // Without a usable date the request is sent unconditionally but still runs in conditional
        // mode.
        if (lastModified != null && lastModified.length() > 0) {
            addHeader("If-Modified-Since", lastModified);
        }
        performRequest(false, url, 0, 2);
    }

    public void postFormAsync(String url, Map<String, String> params) {
        this.formParams = params;
        performRequest(false, url, 1, 0);
    }

    public void postFormSync(String url, Map<String, String> params) {
        this.formParams = params;
        performRequest(true, url, 1, 0);
    }

    /**
     * filePath is uploaded as the multipart "pic" part, and the response comes back as a string
     * event. append only decides whether errors delete that file.
     */
    public void postFormToFile(String url, Map<String, String> params, String filePath, boolean append) {
        this.formParams = params;
        this.filePath = filePath;
        this.keepPartialFile = append;
        performRequest(false, url, 1, 2);
    }

    public void postBytesAsync(String url, byte[] params) {
        this.requestBody = params;
        performRequest(false, url, 1, 0);
    }

    public void postBytesSync(String url, byte[] params) {
        this.requestBody = params;
        performRequest(true, url, 1, 0);
    }

    public void postBytesReturnBytes(String url, byte[] params) {
        this.requestBody = params;
        performRequest(false, url, 1, 1);
    }

    @Deprecated
    public void postBytesIdentity(String url, byte[] params) {
        this.requestBody = params;
        this.requestHeaders.put("Accept-Encoding", "identity");
        performRequest(false, url, 1, 1);
    }

    public void postBytesToFile(String url, byte[] params, String filePath) {
        this.requestBody = params;
        this.filePath = filePath;
        this.keepPartialFile = false;
        // binaryBody makes the response go to filePath instead of building a multipart body.
        this.binaryBody = true;
        performRequest(false, url, 1, 2);
    }

    public boolean isValidUrl(String url) {
        return HttpClientHelper.isOwnDomain(url);
    }

    /**
     * Searches the class and then its superclasses, so the nearest declaration of the name wins.
     * It returns null when the field is missing or cannot be read.
     */
    public static Object getFieldValue(Object instance, String name) {
        Object obj = null;
        if (instance == null) {
            return null;
        }
        Class<?> mClazz;
        Field accessableField = null;
        for (mClazz = instance.getClass(); accessableField == null && mClazz != null; mClazz = mClazz.getSuperclass()) {
            try {
                accessableField = mClazz.getDeclaredField(name);
                if (accessableField != null) {
                    accessableField.setAccessible(true);
                }
            } catch (Exception e) {
            }
        }
        if (accessableField != null) {
            try {
                obj = accessableField.get(instance);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Default hook that returns the URL unchanged; performRequest sends whatever this returns.
     */
    public String resolveUrl(String url) {
        return url;
    }
}
