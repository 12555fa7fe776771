package cache;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.OnHttpEventListener;

import java.util.Map;

import app.http.HttpRequestBase;
import app.net.HttpRequester;

/**
 * A GET whose text answer is kept on disk under its cache key. With useCache, a kept answer is
 * handed to the listener first (isCache true); the fresh answer follows (isCache false) and
 * replaces the kept one. Events are those of the requester: 0 failed, 5 the answer text.
 */
public class CacheRequester {
    public final boolean useCache;
    public final OnHttpsEventCacheListener listener;

    public CacheRequester(boolean useCache, OnHttpsEventCacheListener listener) {
        this.useCache = useCache;
        this.listener = listener;
    }

    public static CacheRequester create(boolean useCache, OnHttpsEventCacheListener listener) {
        return new CacheRequester(useCache, listener);
    }

    public void request(String cacheKey, String url, Map<String, String> headers) {
        final String cachePath = PATH.getMd5CachePath(cacheKey);
        if (useCache && listener != null && FILE.isExist(cachePath)) {
            String cached = FILE.read(cachePath);
            if (cached != null && cached.length() > 0) {
                listener.onHttpEvent(true, 5, cached);
            }
        }
        HttpRequester requester = new HttpRequester(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase request, int event, Object data) {
                if (event == 5 && data instanceof String) {
                    FILE.writeFile((String) data, cachePath);
                }
                if ((event == 0 || event == 5) && listener != null) {
                    listener.onHttpEvent(false, event, data);
                }
            }
        });
        if (headers != null) {
            requester.addHeaders(headers);
        }
        requester.getStringAsync(url);
    }
}
