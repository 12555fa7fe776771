/*
 * Sends a third-party account binding to the server as a signed POST and reports the outcome
 * through the listener inherited from AccountBindTask. bind checks the required fields and signals
 * start. It then builds the parameters, adds a timestamp and signs their sorted string with the
 * account's encryptPayload. The shared responseListener handles the reply: event 5 carries the
 * response, whose code decides success, and event 0 is treated as a failed request.
 */
package account.login;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.utils.Util;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方账号绑定任务，将绑定信息连同签名头提交到服务器。
 */
public class ThirdPartyBindTask extends AccountBindTask {

    public static final int CODE_SUCCESS = 0;

    /**
     * One listener per task, handed to the requester when bind first creates it.
     */
    public OnHttpEventListener responseListener = new OnHttpEventListener() {
        @Override
        public void onHttpEvent(HttpRequestBase sender, int event, Object data) {
            // 事件 5 携带响应数据
            if (event == 5) {
                if (isCancelled()) {
                    // checkResponse sets errorCode from the reply before errorCode is passed on,
                    // so the flag and the code both come from the same parse.
                    boolean isSuccess = checkResponse(ThirdPartyBindTask.this, (String) data);
                    
                    if (null != mListener) {
                        mListener.onBundComplete(isSuccess, errorCode);
                    }
                } else {
                    // 取消后的请求回调 不响应逻辑 只回收
                    if (null != mListener) {
                        mListener.onBundCancel();
                    }
                }
            } else if (event == 0) {
                // 事件 0 为请求失败
                if (isCancelled()) {
                    
                    if (null != mListener) {
                        // No response body exists here, so the listener gets failure with code -1.
                        mListener.onBundComplete(false, -1);
                    }
                } else {
                    // 取消后的请求回调 不响应逻辑 只回收
                    if (null != mListener) {
                        mListener.onBundCancel();
                    }
                }
            }
        }
    };

    /**
     * 检查绑定的返回的是否是成功。
     * 
     * @param response
     * @return 是否是绑定成功的状态。
     */
    public static boolean checkResponse(ThirdPartyBindTask instance, String response) {
        return instance.isSuccessResponse(response);
    }

    /**
     * 检查绑定的返回的是否是成功。
     * 
     * @param response
     * @return 是否是绑定成功的状态。
     */
    private boolean isSuccessResponse(String response) {
        // errorCode takes the reply's code field, and success means exactly code 0. Text that
        // fails to parse leaves errorCode unchanged and returns false.
        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            errorCode = jsonObject.optInt("code");
            if (errorCode == 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public void bind(final String thirdChannel, int type, String userName, String nickName,
                     String picture, String extra1, String extra2) {

        // A missing channel, user name or nick name ends the bind with a cancel callback and no
        // request. Picture and extras may be empty.
        if (TextUtils.isEmpty(thirdChannel) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(nickName))  {
            if (null != mListener) {
                mListener.onBundCancel();
            }
            return;
        }

        if (null != mListener) {
            mListener.onBundStart();
        }
        
        // The requester is created once and reused, and cancel is called on it before every new
        // post.
        if (mHttpRequester == null) {
            mHttpRequester = new HttpRequester(responseListener);
        }
        mHttpRequester.cancel();
        try {
            String url = "https://api.ireaderm.net/user/bind/third";
            Map<String, String> params = buildBindParams(thirdChannel, type, userName, nickName, picture, extra1, extra2);
            String timestamp = String.valueOf(System.currentTimeMillis());
            // The timestamp is added to params before sorting, so it is both signed and posted,
            // and the same value goes in the X-ZY-Timestamp header.
            params.put("timestamp", timestamp);
            String sortedString = Util.getSortedParamStr(params);
            Account account = Account.getInstance();
            // Here the signature comes from Account.encryptPayload, whereas the remote config
            // request in AccountPrefs uses Security.hash.
            String token = account.encryptPayload(sortedString);
            String instance = URL.buildCommonParams();
            Map<String, String> headers = new HashMap<>();
            headers.put("X-ZY-Sign", token);
            headers.put("X-ZY-Client", instance);
            headers.put("X-ZY-Timestamp", timestamp);
            mHttpRequester.postWithHeadersAndParams(url, params, headers);
        } catch (Exception e) {
            // Any exception while building or posting the request is reported as a failed bind
            // with code -1.
            if (null != mListener) {
                mListener.onBundComplete(false, -1);
            }
            e.printStackTrace();
        }
    }
}
