/*
 * Extends HttpRequestBase with app-specific wiring: a static block enables HttpClientHelper when
 * the class loads, and overrides supply the device flag and map log levels onto LOG. The caller's
 * listener is kept in mUserListener and reached through the fixed mForwarder, so release can
 * silence a request without touching the base class. Every request method shown passes its URL
 * through onError, which may show a network-error toast and rewrites the URL with Util.processUrl.
 * The convenience methods add headers or a listener and then call one of those overridden methods.
 */
package app.net;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.http.HttpClientHelper;
import app.http.HttpRequestBase;
import app.http.IntSupplier;
import app.http.LogSink;
import util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求类
 *
 */
public class HttpRequester extends HttpRequestBase {
    static {
        HttpClientHelper.setEnabled(true);
    }

    public OnHttpEventListener mUserListener;
    /**
     * The listener is read into a local once, so a release() between the null check and the call
     * cannot cause a NullPointerException.
     */
    public OnHttpEventListener mForwarder = (requester, messageCode, resultValue) -> {
        OnHttpEventListener listener = mUserListener;
        if (listener != null) {
            listener.onHttpEvent(requester, messageCode, resultValue);
        }
    };

    public HttpRequester() {
        super();
    }

    @Override
    public IntSupplier createDeviceFlagSupplier() {
        // The flag is read from the app on each call rather than captured once.
        return () -> Device.getDeviceFlagFromApp();
    }

    @Override
    public LogSink createLogSink() {
        // Verbose output goes to LOG.E and basic output to LOG.I.
        return new LogSink() {

            @Override
            public void logVerbose(String tag, String body) {
                LOG.E(tag, body);
            }

            @Override
            public void logBasic(String tag, String body) {
                LOG.I(tag, body);
            }
        };
    }

    public HttpRequester(IntSupplier deviceFlag) {
        super(deviceFlag);
    }

    @Override
    public void setOnHttpEventListener(OnHttpEventListener listener) {
        // The base class always holds mForwarder, never the caller's listener; passing null just
        // makes the forwarder drop events.
        mUserListener = listener;
        super.setOnHttpEventListener(mForwarder);
    }

    /**
     * Runs before every request: it shows a toast only when the device flag is -1 and always
     * returns the processed URL, which is what is actually requested.
     */
    private String onError(String s) {
        if (Device.getDeviceFlagFromApp() == -1) {
            APP.showToast(R.string.tip_net_error);
        }
        return Util.processUrl(s);
    }

    /** Drops the caller's listener, so a request cancelled before will report nothing more. */
    public void release() {
        mUserListener = null;
    }

    /** Posts the bytes to url; tag comes back with the events. */
    public void postData(String url, byte[] data, Object tag) {
        setTag(tag);
        postBytesAsync(url, data);
    }

    @Override
    public void getStringAsync(String url) {
        url = onError(url);
        super.getStringAsync(url);
    }

    @Override
    public void getStringSync(String url) {
        url = onError(url);
        super.getStringSync(url);
    }

    public HttpRequester(OnHttpEventListener listener) {
        super();
        setOnHttpEventListener(listener);
    }

    @Override
    public boolean isValidUrl(String url) {
        // True only for a non-empty string ending in one of four host suffixes or starting with
        // one of five address prefixes. The strings are compared as given, so a scheme before an
        // address prefix or a path after a host suffix does not match.
        if (StringUtil.isNotEmpty(url)) {
            if (url.endsWith("host-a.example") || url.endsWith("host-b.example") || url.endsWith("host-c.example")
                    || url.endsWith("host-d.example") || url.startsWith("192.168.6") || url.startsWith("203.0.113.10")
                    || url.startsWith("203.0.113.11") || url.startsWith("203.0.113.12") || url.startsWith("203.0.113.13")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void postFormSync(String url, Map<String, String> map) {
        // A null map is replaced with an empty one so the base class never receives null; the same
        // is done in postFormAsync and postFormToFile.
        if (map == null) {
            map = new HashMap<>();
        }
        url = onError(url);
        super.postFormSync(url, map);
    }

    @Override
    public void postBytesSync(String url, byte[] bytes) {
        url = onError(url);
        super.postBytesSync(url, bytes);
    }

    public void postWithHeaders(String url, Map<String, String> params) {
        // Sends params as a plain form post; no headers are added on this path.
        postFormAsync(url, params);
    }

    @Override
    public void postBytesAsync(String url, byte[] bytes) {
        url = onError(url);
        super.postBytesAsync(url, bytes);
    }

    @Override
    public void deleteAsync(String url) {
        url = onError(url);
        super.deleteAsync(url);
    }

    @Override
    public void postBytesReturnBytes(String url, byte[] data) {
        url = onError(url);
        super.postBytesReturnBytes(url, data);
    }

    @Override
    public void getBytesAsync(String url) {
        url = onError(url);
        super.getBytesAsync(url);
    }

    public void postWithHeadersAndParams(String url, Map<String, String> params, Map<String, String> headers) {
        addHeaders(headers);
        postFormAsync(url, params);
    }

    @Override
    public void download(String url, String path) {
        url = onError(url);
        super.download(url, path);
    }

    @Override
    public void downloadSync(String url, String path) {
        url = onError(url);
        super.downloadSync(url, path);
    }

    public void requestGet(String url, Map<String, String> headers) {
        // Adds the headers and then issues an async GET, which goes through onError.
        getWithHeaders(url, headers);
    }

    public void postData(String url, byte[] data) {
        postBytesAsync(url, data);
    }

    public void getWithHeaders(String url, Map<String, String> headers) {
        addHeaders(headers);
        getStringAsync(url);
    }

    @Override
    public void downloadIfModified(String url, String path, String string) {
        url = onError(url);
        super.downloadIfModified(url, path, string);
    }

    @Override
    public void postBytesToFile(String url, byte[] data, String path) {
        url = onError(url);
        super.postBytesToFile(url, data, path);
    }

    public void getWithListener(String url, OnHttpEventListener listener) {
        // Replaces the caller's listener for this request and any later ones on the same instance.
        setOnHttpEventListener(listener);
        getStringAsync(url);
    }

    @Override
    public void postFormAsync(String url, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        url = onError(url);
        super.postFormAsync(url, params);
    }

    @Override
    public void postFormToFile(String url, Map<String, String> params, String path, boolean append) {
        if (params == null) {
            params = new HashMap<>();
        }
        url = onError(url);
        super.postFormToFile(url, params, path, append);
    }
}
