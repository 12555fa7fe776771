/*
 * Requests the store home page and channel data through CacheRequester, signs each request in
 * headers, parses responses with StoreItemParser, and reports to a NoopListener. Each loader calls
 * onStart first, then builds the requester with a callback. In it, code 0 reports failure with
 * data as the message, and code 5 carries the response text. Text from the network, not from the
 * cache, is written to CacheStore. The signature is Security.hash of the sorted timestamp and id
 * parameters, sent with the client info and timestamp headers.
 */
package app.store2;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.HomePageBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;

import network.CacheStore;
import cache.CacheRequester;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书城网络请求及解析工具类
 */
public class StoreDataLoader {

    /**
     * 加载 api 根据 navType 请求书城首页
     */
    public static void loadHomePage(int navType, final NoopListener<HomePageBean> listener) {
        // Passes false for cacheBack.
        loadHomePage(navType, listener, false);
    }

    /**
     * 加载 api 根据 navType 请求书城首页
     */
    public static void loadHomePage(int navType, final NoopListener<HomePageBean> listener, boolean cacheBack) {
        String baseUrl = "https://api.bookshop.example/store/nav?nav_type=" + navType;

        String clientInfo = URL.buildCommonParams();
        // This "&"-joined url is the key the network text is stored under in CacheStore.
        String url = baseUrl + "&" + clientInfo;

        // onStart runs before the request is even built, so the listener sees it first.
        listener.onStart();

        final CacheRequester loader = CacheRequester.create(cacheBack, (fromCache, code, data) -> {
            switch (code) {
                case 0:
                    // Null data gets no listener callback at all, neither failure nor success.
                    if (data == null) {
                        return;
                    }
                    listener.onFailure((String) data);
                    break;
                case 5:
                    if (data == null) {
                        return;
                    }
                    String text = (String) data;
                    LOG.I("HOME_PAGE_DATA", text);
                    HomePageBean parsed = StoreItemParser.parseHomePage(text);
                    // Only network responses are cached, so a cached reply is not written back
                    // over itself. A closed cache is skipped quietly; other write errors are
                    // printed.
                    if (!fromCache) {
                        try {
                            CacheStore.getInstance().put(url, text.getBytes("UTF-8"));
                        } catch (Exception e) {
                            if (!"cache is closed".equals(e.getMessage())) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Only a body code of 0 counts as success; anything else reaches the listener
                    // as "code error".
                    if (parsed.code == 0) {
                        listener.onSuccess(parsed, fromCache);
                    } else {
                        listener.onFailure("code error");
                    }

                    break;
            }


        });

        // The same timestamp goes into the signature and into its header, so both must come from
        // this one value.
        String timeStap = String.valueOf(System.currentTimeMillis());

        Map<String, String> allParam = new HashMap<>();
        allParam.put("timestamp", timeStap);
        allParam.put("nav_type", String.valueOf(navType));
        // The params are sorted before hashing, so HashMap order does not change the signature.
        String signParam = Util.getSortedParamStr(allParam);
        String sign = Security.hash(signParam);

        Map<String, String> headers = new HashMap<>();
        headers.put("X-ZY-Sign", sign);
        headers.put("X-ZY-Client", clientInfo);
        headers.put("X-ZY-Timestamp", timeStap);

        loader.request(baseUrl, baseUrl + clientInfo, headers);
    }

    /**
     * 根据 channelId 请求频道数据
     */
    public static void loadChannel(String channelId, String track, final NoopListener<List<BaseStoreItemBean>> listener,
                                   boolean cacheBack) {
        String baseUrl = "https://api.bookshop.example/store/channel?channel_id=" + channelId;
        // Track becomes a query parameter on the channel URL when it is non-empty.
        baseUrl = PageTrackHelper.appendTrackParam(baseUrl, track);

        String clientInfo = URL.buildCommonParams();
        // The same url serves as the CacheStore key and as the request's second argument.
        String url = baseUrl + clientInfo;

        listener.onStart();

        final CacheRequester loader = CacheRequester.create(cacheBack, (fromCache, code, data) -> {
            switch (code) {
                case 0:
                    if (data == null) {
                        return;
                    }
                    listener.onFailure((String) data);
                    break;
                case 5:
                    if (data == null) {
                        return;
                    }
                    String text = (String) data;
                    List<BaseStoreItemBean> items;
                    // A parse exception reaches the listener as a failure with its message, and
                    // the break skips onSuccess. Text is cached only after it parses.
                    try {
                        items = StoreItemParser.parseResponse(text);
                        if (!fromCache) {
                            try {
                                CacheStore.getInstance().put(url, text.getBytes("UTF-8"));
                            } catch (Exception e) {
                                if (!"cache is closed".equals(e.getMessage())) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } catch (Exception e) {
                        listener.onFailure(e.getMessage());
                        break;
                    }
                    listener.onSuccess(items, fromCache);
                    break;
            }
        });

        String timeStap = String.valueOf(System.currentTimeMillis());

        Map<String, String> allParam = new HashMap<>();
        allParam.put("timestamp", timeStap);
        allParam.put("channel_id", channelId);
        // Track is signed only when non-empty, matching appendTrackParam, which adds it to the URL
        // only then.
        if (!TextUtils.isEmpty(track)) {
            allParam.put("track", track);
        }

        String signParam = Util.getSortedParamStr(allParam);
        String sign = Security.hash(signParam);

        Map<String, String> headers = new HashMap<>();

        headers.put("X-ZY-Sign", sign);
        headers.put("X-ZY-Client", clientInfo);
        headers.put("X-ZY-Timestamp", timeStap);

        loader.request(baseUrl, url, headers);
    }

}
