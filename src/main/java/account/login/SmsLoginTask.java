/*
 * Logs in by text message: the device sends an SMS carrying a fresh unique id, then the server is
 * asked with that id until it reports a login, an error, or the 30-second window runs out.
 * startLogin resets state, creates a Handler, schedules the timeout message, picks the SMS channel
 * and content by operator, and sends the SMS; once it is sent, sendRequest posts the signed form
 * on a background thread. The listener posts again when the server returns ERROR_CODE_RETRY_LATER,
 * and notifyResult marks the task finished so no further requests go out.
 */
package account.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.http.HttpRequestBase;
import app.misc.SmsSendHelper;
import app.net.HttpRequester;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SmsLoginTask extends AccountSessionBase {
    /**
     * Regenerated on each startLogin; the same value goes into the SMS text and the unique_id
     * field of every request.
     */
    public String uniqueId;
    public static final int TIMEOUT_MS = 30 * 1000;
    public static final int MSG_LOGIN_SUCCESS = 100;
    public static final int MSG_TIMEOUT = 200;
    public Handler handler;
    public ExperienceStatusListener resultListener;
    /**
     * Set by notifyResult and cleared by startLogin; while true, sendRequest returns without
     * posting.
     */
    public boolean finished;

    public static final String SMS_CONTENT_FORMAT = "\u9605\u8bfb#REG:%s";
    public static final String DEFAULT_CHANNEL = "12114";

    public long loginStartTime;


    public static final int MIN_INTERVAL_MS = 3000;
    /**
     * Time of the last post, used to keep at least MIN_INTERVAL_MS between successive requests.
     */
    public long lastRequestTime;
    public HttpRequester httpTask;

    /**
     * Server code that makes the listener post again instead of reporting; the negative codes are
     * local results passed to notifyResult.
     */
    public static final int ERROR_CODE_RETRY_LATER = 30016;
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_TIMEOUT = -2;
    public static final int ERROR_SERVER = -3;
    public static final int ERROR_NETWORK = -4;

    public OnHttpEventListener httpListener = new OnHttpEventListener() {
        @Override
        public void onHttpEvent(HttpRequestBase task, int event, Object message) {
            switch (event) {
                case 0:
                    // request failed
                    if (!isCancelled()) {
                        notifyResult(ERROR_NETWORK);
                        break;
                    }
                    sendRequest(uniqueId);

                    break;
                case 11:
                    // server response error
                    if (!isCancelled()) {
                        break;
                    }
                    notifyResult(ERROR_SERVER);
                    break;
                case 5:
                    // response body received
                    if (!isCancelled()) {
                        notifyResult(ERROR_NETWORK);
                        break;
                    }
                    boolean success = handleLoginResponse((String) message);
                    if (success) {
                        // Success goes through the handler so onLoginSuccess runs on the thread
                        // that created the handler in startLogin, not the one delivering the HTTP
                        // event.
                        handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                        break;
                    } else {
                        // Code 30016 posts again, and the timeout and finished checks in
                        // sendRequest end that loop; any other code is reported as the failure.
                        final int ec = errorCode;
                        if (ec == ERROR_CODE_RETRY_LATER) {
                            sendRequest(uniqueId);
                        } else {
                            notifyResult(ec);
                        }
                        break;
                    }
            }
        }
    };

    /**
     * Built anew for each request; is_bindme is always 1 and the map is signed only after every
     * field is put.
     */
    private Map<String, String> buildParams() {
        Map params = new HashMap();
        params.put(SmsRequestKeys.verKey, "1.0");
        params.put(SmsRequestKeys.channelIdKey, Device.CUSTOMER_ID);
        params.put(SmsRequestKeys.versionIdKey, Device.ALT_CUSTOMER_ID);
        params.put(SmsRequestKeys.imeiKey, DeviceInfor.getEncodedAndroidId());
        params.put(SmsRequestKeys.deviceKey, DeviceInfor.model);
        params.put(SmsRequestKeys.userNameKey, Account.getInstance().getUserName());
        params.put(SmsRequestKeys.uniqueIdKey, uniqueId);
        // 是否绑定短信发送号码
        params.put(SmsRequestKeys.isBindMeKey, "1");

        signParams(params);

        return params;
    }

    /**
     * Has a side effect: past 30000 ms since startLogin it reports ERROR_TIMEOUT before returning
     * true, so callers need only return. Example: a request 31 seconds after start reports the
     * timeout; one at exactly 30 seconds still proceeds.
     */
    private boolean isTimedOut() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - loginStartTime > TIMEOUT_MS) {
            notifyResult(ERROR_TIMEOUT);
            return true;
        }
        return false;
    }

    private String generateUniqueId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Reports ERROR_TIMEOUT through the handler unless removed first; it is removed once the SMS
     * is sent, on success and in notifyResult, after which only isTimedOut guards the window. It
     * must follow initHandler, which creates the handler.
     */
    private void scheduleTimeout() {
        Message msg = new Message();
        msg.what = MSG_TIMEOUT;
        msg.arg1 = ERROR_TIMEOUT;
        handler.sendMessageDelayed(msg, TIMEOUT_MS);
    }

    private void initHandler() {
        // A new Handler is made on every startLogin and bound to the calling thread's looper, so
        // startLogin must run on a thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOGIN_SUCCESS:
                        onLoginSuccess();
                        break;
                    case MSG_TIMEOUT:
                        notifyResult(msg.arg1);
                        return;

                }
            }
        };
    }

    private void onLoginSuccess() {
        APP.showToast(APP.getResources().getString(R.string.sms_login_succ));
        // Removes the pending timeout so it cannot report a failure after this success; pcodeSid
        // and the two flags are passed on to the listener.
        handler.removeMessages(MSG_TIMEOUT);
        if (resultListener != null) {
            if (resultListener != null) {
                resultListener.onStatusChanged(true, 0, pcodeSid, isNewlyBind, isMergedFlag);
            }
        }
    }

    public void startLogin() {
        cancel3();
        // Clears the flag left by a previous run so requests can be sent again.
        finished = false;
        initHandler();
        scheduleTimeout();

        uniqueId = generateUniqueId();
        loginStartTime = System.currentTimeMillis();

        if (resultListener != null) {
            resultListener.onFinish();
        }

        String channelId = null;
        String SMSContent = null;
        String channelCmccKey = "login_sms_channel_cmcc";
        String contentCmccKey = "login_sms_format_cmcc";
        String channelUnicomKey = "login_sms_channel_unicom";
        String contentUnicomKey = "login_sms_format_unicom";
        String channelTelecomKey = "login_sms_channel_telecom";
        String contentTelecomKey = "login_sms_format_telecom";
        String channelUnknowKey = "login_sms_channel_unknow";
        String contentUnknowKey = "login_sms_format_unknow";

        String KEY_CHANNEL_ID = null;
        String KEY_SMS_CONTENT = null;
        String cmcc = String.valueOf(0);
        String unicom = String.valueOf(1);
        String telecom = String.valueOf(3);
        // The operator code picks which stored keys supply the channel and content: 1, 3 and 0
        // each select their own pair, and an empty or other code uses the fallback pair.
        String providerCode = DeviceInfor.getOperatorCode();
        if (!TextUtils.isEmpty(providerCode)) {
            if (unicom.equals(providerCode)) {
                KEY_CHANNEL_ID = channelUnicomKey;
                KEY_SMS_CONTENT = contentUnicomKey;
            } else if (telecom.equals(providerCode)) {
                KEY_CHANNEL_ID = channelTelecomKey;
                KEY_SMS_CONTENT = contentTelecomKey;
            } else if (cmcc.equals(providerCode)) {
                KEY_CHANNEL_ID = channelCmccKey;
                KEY_SMS_CONTENT = contentCmccKey;
            } else {
                KEY_CHANNEL_ID = channelUnknowKey;
                KEY_SMS_CONTENT = contentUnknowKey;
            }
        } else {
            KEY_CHANNEL_ID = channelUnknowKey;
            KEY_SMS_CONTENT = contentUnknowKey;
        }

        // Stored values override the defaults; if formatting throws, as with a malformed stored
        // format, the content is cleared and rebuilt from SMS_CONTENT_FORMAT below.
        try {
            String SMSContent_format = SPHelper.getInstance().getString(KEY_SMS_CONTENT, SMS_CONTENT_FORMAT);
            channelId = SPHelper.getInstance().getString(KEY_CHANNEL_ID, DEFAULT_CHANNEL);
            SMSContent = String.format(SMSContent_format, uniqueId);
        } catch (Exception e) {
            SMSContent = null;
        }

        // Covers a stored empty channel and the case where getString threw before channelId was
        // set.
        if (TextUtils.isEmpty(channelId)) {
            channelId = DEFAULT_CHANNEL;
        }

        if (TextUtils.isEmpty(SMSContent)) {
            SMSContent = String.format(SMS_CONTENT_FORMAT, uniqueId);
        }
        LOG.E("LOG", "channel:" + channelId);
        SmsSendHelper.sendSmsWithCallback(
                channelId, SMSContent,
                new SmsSendHelper.ResultCallback() {
                    @Override
                    public void onResult(int result, Object resultStr) {
                        // 0: sending failed, 1: sent
                        if (result == 0 && resultListener != null) {
                            notifyResult(ERROR_UNKNOWN);
                        } else if (result == 1) {
                            // The first request runs on a new thread because sendRequest may sleep
                            // to keep the minimum interval.
                            new Thread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            handler.removeMessages(MSG_TIMEOUT);
                                            // 短信发送成功后,再发请求
                                            sendRequest(uniqueId);
                                        }
                                    }).start();
                        }
                    }
                }, null);

    }

    private void sendRequest(String uniqueId) {
        // 已经完成，超时或者登录成功
        if (finished) {
            return;
        }

        // 超时
        if (isTimedOut()) {
            return;
        }

        try {
            long now = System.currentTimeMillis();
            long diff = now - lastRequestTime;
            // Waits out the rest of the 3000 ms gap; example: 1200 ms after the last post it
            // sleeps 1800 ms. A zero or negative gap, as after a backwards clock change, skips the
            // wait.
            if (diff < MIN_INTERVAL_MS && diff > 0) {
                Thread.sleep(MIN_INTERVAL_MS - diff);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Recorded after any sleep, so the next gap is measured from the actual post.
        lastRequestTime = System.currentTimeMillis();

        Map<String, String> params = buildParams();

        httpTask = new HttpRequester(httpListener);

        httpTask.postWithHeaders(
                URL.appendCommonParams("https://uc.books.example/user/slogin/sms"),
                params);

    }

    public void setCallback(ExperienceStatusListener loginResultListener) {
        resultListener = loginResultListener;
    }

    public class SmsRequestKeys {
        public static final String uniqueIdKey = "unique_id";
        public static final String imeiKey = "imei";
        public static final String deviceKey = "device";
        public static final String channelIdKey = "channel_id";
        public static final String versionIdKey = "version_id";
        public static final String userNameKey = "user_name";
        public static final String isBindMeKey = "is_bindme";
        public static final String verKey = "ver";
    }


    /**
     * Marks the task finished, removes the pending timeout and reports failure with the given
     * code; network errors and code 0 show no failure toast.
     */
    private void notifyResult( int errorCode) {
        finished = true;
        if (errorCode != ERROR_NETWORK && errorCode != 0)
            APP.showToast(APP.getResources().getString(R.string.sms_login_fail));
        handler.removeMessages(MSG_TIMEOUT);
        if (resultListener != null) {
            {
                resultListener.onStatusChanged(false, errorCode, null, false, false);
            }
        }
    }
}
