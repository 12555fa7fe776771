/*
 * Fetches the signed-in user's profile, saves it on the Account singleton and hands key fields to
 * a LoginResultListener in a Bundle. fetchUserInfo builds signed parameters, calls onStart, then
 * posts; a failed request reports errno -1, while a received body goes to handleResponse. It signs
 * the map itself with a sorted parameter string and encryptPayload, unlike the other request
 * classes, which call signParams.
 */
package account.login;

import android.os.Bundle;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.utils.Util;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class UserInfoFetcher {

    public HttpRequester httpTask;
    public LoginResultListener callback;

    public void fetchUserInfo() {
        Map<String, String> params = buildParams();
        HttpRequester request = new HttpRequester(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase task, int event, Object message) {
                switch (event) {
                    case 0:
                        // request failed
                        if (callback != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("errno", -1);

                            callback.onResult(false, bundle);
                        }
                        break;
                    case 5:
                        // response body received
                        handleResponse((String) message);
                        break;
                }
            }
        });
        if (callback != null) {
            callback.onStart();
        }
        request.postWithHeaders(URL.appendCommonParams("https://uc.books.example/user/scomm/user_info"), params);

    }


    public void setCallback(LoginResultListener callback) {
        this.callback = callback;
    }


    public class SignedParamKeys {
        /// 签名相关参数
        public static final String userNameKey = "user_name";
        public static final String sessionIdKey = "session_id";
        public static final String timestampKey = "timestamp";
        public static final String signKey = "sign";
    }

    public class UserInfoResponseKeys {
        public static final String codeKey = "code";
        public static final String msgKey = "msg";
        public static final String bodyKey = "body";

        // 响应字段
        public static final String phoneKey = "phone";
        public static final String sexKey = "SEX";
        public static final String nickKey = "nick";
        public static final String avatarKey = "avatar";
    }

    /**
     * Sorted keys make the signed string independent of insertion order: getSortedParamStr joins
     * the entries, encryptPayload produces the signature, and sign is added afterwards so it is
     * not part of the signed string. The returned map is the same TreeMap, sign included.
     */
    public Map<String, String> buildParams() {
        SortedMap<String, String> signParams = new TreeMap<>();
        signParams.put(SignedParamKeys.userNameKey, Account.getInstance().getUserName());
        signParams.put(SignedParamKeys.sessionIdKey, Account.getInstance().getSessionId());
        // The timestamp changes on every call, so each call signs a different string.
        signParams.put(SignedParamKeys.timestampKey, String.valueOf(System.currentTimeMillis()));

        String origin = Util.getSortedParamStr(signParams);
        String sign = Account.getInstance().encryptPayload(origin);

        signParams.put(SignedParamKeys.signKey, sign);

        return signParams;
    }

    /**
     * Returns true only when code is 0 and the body parses; any other outcome reports false with
     * errno and errmsg. Example: an unparseable reply leaves errno at 0 and errmsg empty, so the
     * failure bundle carries errno 0.
     */
    public boolean handleResponse(String responseText) {
        int errno = 0;
        String errmsg = "";
        Bundle bundle = new Bundle();

        try {
            JSONObject jsonObject = new JSONObject(responseText);
            // getInt throws when code is missing or not numeric, sending control to the failure
            // report with errno still 0.
            errno = jsonObject.getInt(UserInfoResponseKeys.codeKey);
            if (errno == 0) {
                JSONObject body = jsonObject
                        .getJSONObject(UserInfoResponseKeys.bodyKey);
                if (body != null) {
                    String profile = body.toString();
                    // The profile is saved even when no callback is set; only the bundle is
                    // skipped.
                    Account.getInstance().updateProfile(profile);
                    if (callback != null) {
                        // 填充bundle,告诉调用方获取到的用户信息
                        fillBundle(body.toString(), bundle);
                        callback.onResult(true, bundle);
                    }

                    return true;
                }

            } else {
                errmsg = jsonObject.optString(UserInfoResponseKeys.msgKey);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for a non-zero code and after any exception while parsing.
        if (callback != null) {
            bundle.putInt("errno", errno);
            bundle.putString("errmsg", errmsg);
            callback.onResult(false, bundle);
        }


        return false;
    }

    /**
     * Copies nick, avatar, phone and the integer SEX field; missing fields become empty strings or
     * 0 rather than failing.
     */
    private void fillBundle(String userInfo, Bundle bundle) {
        try {
            JSONObject json = new JSONObject(userInfo);
            String nick = json.optString(UserInfoResponseKeys.nickKey);
            String avatar = json.optString(UserInfoResponseKeys.avatarKey);
            String phone = json.optString(UserInfoResponseKeys.phoneKey);
            int sex = json.optInt(UserInfoResponseKeys.sexKey);

            bundle.putString("nick", nick);
            bundle.putString("avatar", avatar);
            bundle.putString("phone", phone);

            bundle.putInt("SEX", sex);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


}
