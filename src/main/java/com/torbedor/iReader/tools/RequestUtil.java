/*
 * Sends signed GET and POST requests: each call gathers the url's query pairs (plus the body for
 * POST) and a fresh millisecond timestamp, turns them into one string with Util.getSortedParamStr,
 * and signs it either with the account's encryptPayload or with Security.hash. The sign, the
 * common client params from URL.buildCommonParams and the same timestamp go out as X-ZY headers;
 * GET is sent through CacheRequester, POST through HttpRequester.
 */
package com.torbedor.iReader.tools;

import androidx.annotation.NonNull;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.utils.Util;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.Map;

import app.net.HttpRequester;

import cache.CacheRequester;

public class RequestUtil {
    private static final String X_ZY_SIGN = "X-ZY-Sign";
    private static final String X_ZY_CLIENT = "X-ZY-Client";
    private static final String X_ZY_TIMESTAMP = "X-ZY-Timestamp";
    private static final String TIME_STAMP = "timestamp";

    /**
     * 不开启 sign 加密
     *
     * @param useCache 是否使用缓存
     */
    public static void onGetData(boolean useCache, String url, OnHttpsEventCacheListener listener) {
        // Both shorthand overloads pass false, so their sign comes from Security.hash.
        onGetData(false, useCache, url, listener);
    }

    /**
     * 不开启 sign 加密
     */
    public static void onPostData(String url, Map<String, String> postParams, OnHttpEventListener listener) {
        onPostData(false, url, postParams, listener);
    }

    public static void onGetData(boolean isOpenAccountSign, boolean useCache, String url, OnHttpsEventCacheListener listener) {
        CacheRequester request = CacheRequester.create(useCache, listener);
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        // Only pairs with exactly one '=' are signed: "a=1&b&c=2=3" yields just a=1, and a url
        // ending in "?" adds nothing.
        int idx = url.indexOf("?");
        if (idx >= 0 && idx < url.length()) {
            String urlParam = url.substring(idx + 1);
            String[] paramArray = urlParam.split("&");
            if (paramArray != null) {
                for (String param : paramArray) {
                    String[] keyValArray = param.split("=");
                    if (keyValArray != null && keyValArray.length == 2) {
                        params.put(keyValArray[0], keyValArray[1]);
                    }
                }
            }
        }
        // Put after the url pairs, so a url parameter named timestamp is replaced; the same string
        // goes in the X-ZY-Timestamp header so the signed and sent values match.
        params.put(TIME_STAMP, timeStamp);
        String signStr = Util.getSortedParamStr(params);
        String sign = isOpenAccountSign ? Account.getInstance().encryptPayload(signStr) : Security.hash(signStr);
        HashMap<String, String> headers = new HashMap<>();
        headers.put(X_ZY_SIGN, sign);
        String param = URL.buildCommonParams();
        headers.put(X_ZY_CLIENT, param);
        headers.put(X_ZY_TIMESTAMP, timeStamp);
        // Passes the bare url and the url with the common params joined by "&", or by "?" when
        // the url has no query part.
        request.request(url, url + (idx >= 0 ? "&" : "?") + param, headers);
    }

    public static void onPostData(boolean isOpenAccountSign, @NonNull String url, Map<String, String> postParams, OnHttpEventListener listener) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> signParams = new HashMap<>();
        int idx = url.indexOf("?");
        if (idx >= 0 && idx < url.length()) {
            String urlParam = url.substring(idx + 1);
            String[] paramArray = urlParam.split("&");
            for (String param : paramArray) {
                String[] keyValArray = param.split("=");
                if (keyValArray.length == 2) {
                    signParams.put(keyValArray[0], keyValArray[1]);
                }
            }
        }

        if (postParams != null) {
            // Body values overwrite url values with the same key, and the timestamp put next
            // overwrites both.
            signParams.putAll(postParams);
        }
        signParams.put(TIME_STAMP, timeStamp);

        String signStr = Util.getSortedParamStr(signParams);
        String sign = isOpenAccountSign ? Account.getInstance().encryptPayload(signStr) : Security.hash(signStr);
        Map<String, String> headers = new HashMap<>();
        headers.put(X_ZY_SIGN, sign);
        String param = URL.buildCommonParams();
        headers.put(X_ZY_CLIENT, param);
        headers.put(X_ZY_TIMESTAMP, timeStamp);

        HttpRequester requester = new HttpRequester(listener);
        // Only postParams go in the body and the url is sent unchanged; the common params travel
        // only in the X-ZY-Client header, unlike GET, which also appends them to the url.
        requester.postWithHeadersAndParams(url, postParams, headers);
    }
}
