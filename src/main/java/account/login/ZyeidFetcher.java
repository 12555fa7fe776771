/*
 * Requests the zyeid for a user name and saves it into the Account singleton. requestZyeid
 * throttles calls using a static timestamp shared by all instances. It signs the user_name
 * parameter with AccountSessionBase.signParams and posts it. The listener parses the reply with
 * parseResponse and reports success and errorCode to the optional listener, followed by
 * onComplete.
 */
package account.login;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据登录帐号获取zyeid
 */
public class ZyeidFetcher {
    /**
     * 2 × 60 × 1000 = 120000 ms between requests.
     */
    public static final int TIMEOUT_MS = 2 * 60 * 1000;

    /**
     * Static so the throttle holds across instances, since refreshAccount creates a new fetcher on
     * each call.
     */
    public static long lastRequestTime;

    public HttpRequester httpRequester;
    public LoginCallback listener;
    public int errorCode;

    public class ZyeidParamKeys {
        public static final String KEY_USER_NAME = "user_name";
    }

    public class ZyeidResponseKeys {
        public static final String KEY_CODE = "code";
        public static final String KEY_BODY = "body";
        public static final String KEY_ZYEID = "zyeid";
    }

    /**
     * Returns true only when code is 0 and zyeid is non-empty. getInt and getString throw on
     * missing keys; the catch turns that into false.
     */
    private boolean parseResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            errorCode = object.getInt(ZyeidResponseKeys.KEY_CODE);
            if (errorCode != 0) {
                return false;
            }
            JSONObject body = object.getJSONObject(ZyeidResponseKeys.KEY_BODY);
            String zyeid = body.getString(ZyeidResponseKeys.KEY_ZYEID);
            if (!TextUtils.isEmpty(zyeid)) {
                Account.getInstance().updateZyeid(zyeid);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private Map<String, String> buildZyeidParams(String userName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(ZyeidParamKeys.KEY_USER_NAME, userName);
        AccountSessionBase.signParams(map);
        return map;
    }

    public void requestZyeid(String userName) {
        long now = System.currentTimeMillis();
        // Example: after a call at t, a call at t+60000 is skipped because 60000 < 120000, while a
        // call at t+120000 proceeds. abs also treats a clock moved backward within the window as
        // too soon.
        if (Math.abs(now - lastRequestTime) < TIMEOUT_MS) {
            return;
        }
        // Stamped before sending, so a failed request still blocks new requests for two minutes.
        lastRequestTime = now;

        httpRequester = new HttpRequester(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(HttpRequestBase task, int event, Object data) {
                switch (event) {
                    case 0: // 请求出错
                        if (listener != null) {
                            // A request error is reported as failure with code -1.
                            listener.onStateChanged(false, -1);
                            listener.onComplete();
                        }
                        break;
                    case 5: // 请求完成，data 为返回的字符串
                        boolean ret = parseResponse((String) data);
                        if (listener != null) {
                            listener.onStateChanged(ret, errorCode);
                            listener.onComplete();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        Map<String, String> params = buildZyeidParams(userName);
        httpRequester.postWithHeaders(URL.appendCommonParams(
                "https://uc.bookapp.example/user/szyeid/get_on_empty_set"), params);
    }

}
