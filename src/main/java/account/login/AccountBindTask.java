/*
 * Sends a third-party platform authorization to the server to bind or log in an account. bind()
 * checks the platform, uid and token, then marks this task as the newest session with cancel3().
 * It builds an encrypted bindinfo parameter with buildBindParams, signs the parameters with a
 * timestamp, and posts them with signature headers. The HTTP listener passes the reply to
 * handleLoginResponse in AccountSessionBase, but only while this task is still the latest session,
 * and reports the outcome through BindListener. A successful result also persists the pending
 * login type that was set before sending. Nick and avatar must be set before bind() for them to be
 * included.
 */
package account.login;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.login.SocialLoginHelper;
import app.net.HttpRequester;
import codec.Base64Util;
import app.stats.DesEncryptor;
import app.stats.RsaUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 账号绑定。
 */
public class AccountBindTask extends AccountSessionBase {

    /**
     * Created on the first bind and reused by later binds on the same task.
     */
    public HttpRequester mHttpRequester;
    public boolean mSkipVerify = false;
    /**
     * Optional; read when buildBindParams runs and sent only when non-empty.
     */
    public String mAvatar;
    /**
     * Optional; read when buildBindParams runs and sent only when non-empty.
     */
    public String mNick;
    /**
     * May be null; every call site checks it before use.
     */
    public BindListener mListener;

    /**
     * Keys for the plaintext JSON body, plus DesKey and Data for the encrypted envelope that wraps
     * it.
     */
    public class BindParamKeys {
        public static final String KEY_DES_KEY = "DesKey";
        public static final String KEY_DATA = "Data";

        public static final String KEY_UID = "uid";
        public static final String KEY_PKG_NAME = "pkg_name";
        public static final String KEY_PLATFORM = "platform";

        public static final String KEY_AUTH_MODE = "auth_mode";
        public static final String KEY_AUTH_TOKEN = "auth_token";
        public static final String KEY_EXPIRES_IN = "expires_in";
        public static final String KEY_REFRESH_TOKEN = "refresh_token";
        public static final String KEY_REFRESH_EXPIRES_IN = "refresh_expires_in";
        public static final String KEY_NICK = "nick";
        public static final String KEY_AVATAR = "avatar";

    }

    /**
     * Of these keys, this class uses only KEY_BINDINFO.
     */
    public class DeviceParamKeys {
        public static final String KEY_IP = "ip";
        public static final String KEY_IMEI = "imei";
        public static final String KEY_DEVICE = "device";
        public static final String KEY_CHANNEL_ID = "channel_id";
        public static final String KEY_VERSION_ID = "version_id";
        public static final String KEY_VER = "ver";
        public static final String KEY_USER_NAME = "user_name";
        public static final String KEY_IS_BINDME = "is_bindme";
        public static final String KEY_IS_MERGEME = "is_mergeme";
        public static final String KEY_LOCALE = "locale";
        public static final String KEY_BINDINFO = "bindinfo";
    }

    /**
     * Handles event 0 (error) and event 5 (string reply) and ignores all others. Here
     * isCancelled() returns true while this task is still the most recent session, so a reply to a
     * superseded bind is reported as a cancel instead of being processed.
     */
    public OnHttpEventListener mHttpEventListener = new OnHttpEventListener() {

        @Override
        public void onHttpEvent(HttpRequestBase request, int event, Object obj) {
            boolean ret;
            switch (event) {
                case 0: // 请求出错
                    LOG.I("LOG", "---HTTP.EVENT_ON_ERROR---");
                    // An error for the current session is reported as a failure with
                    // ERROR_GENERIC, while an error for a stale session becomes onBundCancel.
                    if (isCancelled()) {
                        if (mListener != null) {
                            mListener.onBundComplete(false, ERROR_GENERIC);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onBundCancel();
                        }
                    }

                    break;
                case 5: // 请求完成，obj 为返回的字符串

                    if (isCancelled()) {
                        // handleLoginResponse sets errorCode as a side effect, which is why the
                        // log line and notifyComplete read that field afterwards.
                        ret = handleLoginResponse((String) obj);

                        LOG.I("LOG", "Ret:" + ret + " mErrorno:" + errorCode);
                        if (mListener != null) {
                            notifyComplete(ret, errorCode);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onBundCancel();
                        }
                    }

                    break;
                default:
                    break;

            }
        }

    };

    /**
     * Overload with no refresh token or refresh expiry; buildBindParams skips those null values,
     * so they are left out of the body.
     */
    public void bind(String partner, int authMode, String uid, String authToken, String expireTime) {
        bind(partner, authMode, uid, authToken, expireTime, null, null);
    }

    /**
     * 第三方平台授权绑定/登录：授权信息加密后放入 {@link DeviceParamKeys#KEY_BINDINFO}，请求头中附带签名。
     */
    public void bind(String platform, int authMode, String uid, String authToken, String expiresIn, String refreshToken, String refreshExpiresIn) {
        // Missing platform, uid or token aborts before onBundStart, so the listener sees only
        // onBundCancel.
        if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(authToken)) {
            if (mListener != null)
                mListener.onBundCancel();
            return;
        }

        if (mListener != null)
            mListener.onBundStart();

        if (mHttpRequester == null)
            mHttpRequester = new HttpRequester(mHttpEventListener);
        // Stamps a new shared session time, so any response to an earlier in-flight request is
        // treated as stale.
        cancel3();

        Map<String, String> filters = null;
        try {
            // Set before the request so that notifyComplete can persist it if the bind succeeds.
            SocialLoginHelper.setPendingLoginType(platform);

            // buildBindParams returns null on failure; the put below then throws
            // NullPointerException, which the catch reports as ERROR_GENERIC.
            filters = buildBindParams(platform, authMode, uid, authToken, expiresIn, refreshToken, refreshExpiresIn);

            String serverUrl = "https://api.bookapp.example/user/login/binding";
            // google_plus has its own endpoint, and buildBindParams also adds api_version v3 to
            // the body for that platform.
            if ("google_plus".equals(platform)) {
                serverUrl = "https://api.bookapp.example/user/login/google";
            }

            // The timestamp goes into the params before hashing, so the signature covers it; the
            // same value is sent in the X-ZY-Timestamp header.
            String timestamp = String.valueOf(System.currentTimeMillis());
            filters.put("timestamp", timestamp);
            // The signature is Security.hash of the sorted parameter string, which here holds only
            // bindinfo and timestamp.
            String sign = Security.hash(Util.getSortedParamStr(filters));

            Map<String, String> headers = new HashMap<>();
            headers.put("X-ZY-Sign", sign);
            headers.put("X-ZY-Client", URL.buildCommonParams());
            headers.put("X-ZY-Timestamp", timestamp);

            mHttpRequester.postWithHeadersAndParams(serverUrl, filters, headers);
        } catch (Exception e) {
            // Any exception is reported as a generic failure, after onBundStart has already been
            // delivered.
            if (mListener != null)
                mListener.onBundComplete(false, ERROR_GENERIC);
            e.printStackTrace();
        }

    }

    public void setNick(String nick) {
        mNick = nick;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public void setBindListener(BindListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The pending login is persisted only when a listener is registered, because the whole body
     * sits inside the null check.
     */
    private void notifyComplete(boolean ret, int error) {
        if (mListener != null) {
            if (ret) {
                SocialLoginHelper.persistPendingLogin();
            }
            mListener.onBundComplete(ret, error);
        }
    }

    public void setSkipVerify(boolean mSkipVerify) {
        this.mSkipVerify = mSkipVerify;
    }

    /**
     * Returns a one-entry map whose bindinfo value is JSON holding DesKey and Data. The body JSON
     * is DES-encrypted with a random 8-digit key and Base64-encoded, and that key is RSA-encrypted
     * with the embedded public key. Returns null on any exception.
     */
    public Map<String, String> buildBindParams(String platform, int authMode, String uid, String authToken, String expiresIn, String refreshToken, String refreshExpiresIn) {
        Map<String, String> filters = new HashMap<String, String>();
        try {

            Random random = new SecureRandom();
            JSONObject bodyJson = new JSONObject();
            bodyJson.put(BindParamKeys.KEY_PKG_NAME, DeviceInfor.getPackageName());
            bodyJson.put(BindParamKeys.KEY_PLATFORM, platform);
            if ("google_plus".equals(platform)) {
                bodyJson.put("api_version", "v3");
            }
            bodyJson.put(BindParamKeys.KEY_AUTH_MODE, authMode);
            bodyJson.put(BindParamKeys.KEY_UID, uid);
            bodyJson.put(BindParamKeys.KEY_AUTH_TOKEN, authToken);
            bodyJson.put(BindParamKeys.KEY_EXPIRES_IN, expiresIn);
            // Nick, avatar and the refresh values are added only when non-empty, so the server
            // sees the key absent rather than empty.
            if (!TextUtils.isEmpty(mNick)) {
                bodyJson.put(BindParamKeys.KEY_NICK, mNick);
            }
            if (!TextUtils.isEmpty(mAvatar)) {
                bodyJson.put(BindParamKeys.KEY_AVATAR, mAvatar);
            }
            if (!TextUtils.isEmpty(refreshToken)) {
                bodyJson.put(BindParamKeys.KEY_REFRESH_TOKEN, refreshToken);
            }
            if (!TextUtils.isEmpty(refreshExpiresIn)) {
                bodyJson.put(BindParamKeys.KEY_REFRESH_EXPIRES_IN, refreshExpiresIn);
            }

            String sourceContent = bodyJson.toString();
            // 随机生成 8 位 DES 密钥，用 RSA 公钥加密后随数据一起上传
            String orderId = String.valueOf(random.nextInt(89999999) + 10000000);
            // The RSA ciphertext of the key becomes the DesKey entry.
            String header = RsaUtil.encryptWithPublicKey(orderId,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB");

            JSONObject bindJson = new JSONObject();
            bindJson.put(BindParamKeys.KEY_DES_KEY, header);
            // The same 8-digit string is used as the DES key over the UTF-8 bytes of the body
            // JSON.
            byte[] body = DesEncryptor.encrypt(sourceContent.getBytes("UTF-8"), orderId);
            bindJson.put(BindParamKeys.KEY_DATA, Base64Util.encode(body));

            filters.put(DeviceParamKeys.KEY_BINDINFO, bindJson.toString());

        } catch (Exception e) {
            // Any failure returns null instead of a partly filled map.
            return null;
        }

        return filters;
    }
}
