/*
 * Sends password change and reset requests and reports their results through a LoginStartCallback.
 * Each public request method builds a parameter map, signs it with signParams, replaces httpTask
 * with a new requester bound to the shared httpListener, calls onStart, then posts. The listener
 * turns a failed request into onResult(false, -1) and a received body into the result of
 * handleLoginResponse together with the errorCode left after that call.
 */
package account.login;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;

import java.util.HashMap;
import java.util.Map;

public class PasswordChanger extends AccountSessionBase {

    /**
     * Replaced on each request, so it refers only to the most recent one; earlier requests still
     * report through the same listener.
     */
    public HttpRequester httpTask;
    public LoginStartCallback callback2;
    /**
     * Shared by every request from this instance; events other than 0 and 5 produce no callback.
     */
    public OnHttpEventListener httpListener = new OnHttpEventListener() {
        @Override
        public void onHttpEvent(HttpRequestBase task, int event, Object message) {
            switch (event) {
                case 0:
                    // request failed
                    if (callback2 != null) {
                        callback2.onResult(false, -1);
                    }
                    break;
                case 5:
                    // response body received
                    boolean success = handleLoginResponse((String) message);
                    if (callback2 != null) {
                        // errorCode is read after handleLoginResponse returns, so it reflects
                        // whatever that call left in the inherited field.
                        callback2.onResult(success, errorCode);
                    }


                    break;
            }
        }
    };

    /**
     * Changes the password with a verification session id, adding the current session id plus
     * device and channel details to the request.
     */
    public void changePasswordBySid(String pcode_sid, String new_pwd) {
        Map<String, String> params = new HashMap();
        params.put(PasswordRequestKeys.pcodeSidKey, pcode_sid);
        params.put(PasswordRequestKeys.passwordKey, new_pwd);
        params.put(PasswordRequestKeys.sessionIdKey, Account.getInstance().getSessionId());
        params.put(PasswordRequestKeys.deviceKey, DeviceInfor.model);
        params.put(PasswordRequestKeys.versionIdKey, Device.getAltCustomerId());
        params.put(PasswordRequestKeys.channelIdKey, Device.getCustomerId());

        // All parameters are in place before signing; the three request methods keep the same
        // order: sign, create the requester, call onStart, post.
        signParams(params);
        httpTask = new HttpRequester(httpListener);
        if (callback2 != null) {
            this.callback2.onStart();
        }
        httpTask.postWithHeaders(
                URL.appendCommonParams("https://uc.books.example/user/spassword/change_by_sid"),
                params);

    }

    /**
     * Resets a password with only the verification session id and the new password; unlike the
     * other two requests it sends no session, device or channel fields.
     */
    public void resetPassword(String pcode_sid, String new_pwd) {
        Map<String, String> params = new HashMap();
        params.put(PasswordRequestKeys.pcodeSidKey, pcode_sid);
        params.put(PasswordRequestKeys.passwordKey, new_pwd);

        signParams(params);
        httpTask = new HttpRequester(httpListener);
        if (callback2 != null) {
            this.callback2.onStart();
        }
        httpTask.postWithHeaders(
                URL.appendCommonParams("https://uc.books.example/user/spassword/ssreset"),
                params);
    }

    /**
     * Changes the password by supplying the old one, identifying the user by the current account's
     * user name and session id.
     */
    public void changePassword(String oldPwd, String newPwd) {

        Map<String, String> params = new HashMap();
        params.put(PasswordRequestKeys.userNameKey, Account.getInstance().getUserName());
        params.put(PasswordRequestKeys.oldPwdKey, oldPwd);
        params.put(PasswordRequestKeys.newPwdKey, newPwd);
        params.put(PasswordRequestKeys.sessionIdKey, Account.getInstance().getSessionId());

        params.put(PasswordRequestKeys.deviceKey, DeviceInfor.model);
        params.put(PasswordRequestKeys.versionIdKey, Device.getAltCustomerId());
        params.put(PasswordRequestKeys.channelIdKey, Device.getCustomerId());
        signParams(params);

        httpTask = new HttpRequester(httpListener);

        if (callback2 != null) {
            callback2.onStart();
        }

        httpTask.postWithHeaders(
                URL.appendCommonParams("https://uc.books.example/user/spassword/change"),
                params);
    }

    public void setCallback(LoginStartCallback callback) {
        callback2 = callback;
    }

    public enum PasswordChangeType {
        RestByPcodeSid,
        ChangeByOldPwd,
        ChangeByPcode;
    }



    public class ResponseKeys {
        public static final String codeKey = "code";
        public static final String msgKey = "msg";
        public static final String bodyKey = "body";

    }

    /**
     * Form field names used as keys in the request maps built above.
     */
    public class PasswordRequestKeys {
        public static final String pcodeSidKey = "pcode_sid";
        public static final String passwordKey = "password";
        public static final String userNameKey = "user_name";
        public static final String phoneKey = "phone";
        public static final String pcodeKey = "pcode";
        public static final String oldPwdKey = "old_pwd";
        public static final String newPwdKey = "new_pwd";
        public static final String deviceKey = "device";
        public static final String sessionIdKey = "session_id";
        public static final String versionIdKey = "version_id";
        public static final String channelIdKey = "channel_id";
    }
}
