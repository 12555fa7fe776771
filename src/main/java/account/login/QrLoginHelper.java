/*
 * Sends a signed request to authorize a QR-code login for the current account and reports the
 * outcome to an AuthCodeTypes callback as an int status. start adds the user name, session id and
 * timestamp to the caller's map, signs the sorted parameter string with Account.encryptPayload,
 * and posts the map. HTTP events go to handleResponse or notifyStatus, and both check the
 * cancelled flag, so once cancel is called no callback fires. parseKeyValues is a separate static
 * helper for a keys/values JSON shape.
 */
package account.login;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.utils.Util;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.http.HttpRequestBase;
import app.net.HttpRequester;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrLoginHelper
{
    public class QrLoginParamKeys
    {

        public static final String USER_NAME_KEY = "user_name";
        public static final String SESSION_ID_KEY = "session_id";
        public static final String TIMESTAMP_KEY = "timestamp";
        public static final String SIGN_KEY = "sign";
    }
    
    public HttpRequester httpTask;
    public HashMap<String, String> params;
    public AuthCodeTypes callback;
    public boolean cancelled = false; // 如果用户退出，则不在做回调
    
    /**
     * The map is stored as given, and start adds four entries to it.
     */
    public QrLoginHelper(HashMap<String, String> p)
    {
        params = p;
    }
    
    public void start(AuthCodeTypes callback)
    {
        this.callback = callback;
        // With a null or empty map, no request is sent and the callback is never called.
        if (params != null && !params.isEmpty())
        {
            httpTask = new HttpRequester(new OnHttpEventListener()
            {
                @Override
                public void onHttpEvent(HttpRequestBase sender, int msgType, Object msgObj)
                {
                    // msgType 5 carries the response string to handleResponse; msgType 0 is
                    // reported as status 2; other types are ignored.
                    if (msgType == 5)
                    {
                        String result = (String) msgObj;
                        handleResponse(result);
                    } else if (msgType == 0)
                    {
                        notifyStatus(2);
                    }
                }
            });
            params.put(QrLoginParamKeys.USER_NAME_KEY, Account.getInstance().getUserName());
            params.put(QrLoginParamKeys.SESSION_ID_KEY, Account.getInstance().getSessionId());
            params.put(QrLoginParamKeys.TIMESTAMP_KEY,
                    String.valueOf(System.currentTimeMillis()));

            // The signature covers every entry added so far but not the sign entry itself, which
            // is added after signing.
            String singData = Util.getSortedParamStr(params);
            String loginTicket = Account.getInstance().encryptPayload(singData);
            params.put(QrLoginParamKeys.SIGN_KEY, loginTicket);

            httpTask.postWithHeaders(URL.decorateUrl("https://uc.books.example/user/slogin/setqrcode"), params);
        }
    }
    
    public void cancel()
    {
        cancelled = true;
    }
    
    private void handleResponse(String result)
    {
        if (cancelled)
            return;
        try
        {
            // Code 0 shows a toast and reports status 1; any other code reports nothing; malformed
            // JSON or a missing "code" reports status 3.
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            if (code == 0)
            {
                //二维码授权成功
                APP.showToast(APP.getResources().getString(R.string.authorize_sucess));
                if (callback != null)
                    callback.onTypeChanged(1);
            }
        } catch (JSONException e)
        {
            notifyStatus(3);
        }
    }
    
    private void notifyStatus(int status)
    {
        if (cancelled)
            return;
        // Reads the field once into a local so the null check and the call use the same reference.
        AuthCodeTypes callback = this.callback;
        if (callback != null)
            callback.onTypeChanged(status);
    }
    
    /**
     * 解析键值对，json格式
     * {"keys":["a","b"], "values": {"a":"1", "b":"2"}}
     * @param parent
     * @return
     */
    public static HashMap<String, String> parseKeyValues(JSONObject parent)
    {
        // For example, {"keys":["a","b"],"values":{"a":"1","b":"2"}} gives {a=1, b=2}; a repeated
        // key keeps its last value, and a missing array, object or value returns null.
        try
        {
            JSONArray keys = parent.getJSONArray("keys");
            JSONObject values = parent.getJSONObject("values");
            int len = keys == null ? 0 : keys.length();
            HashMap<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < len; i ++)
            {
                String key = keys.getString(i);
                map.put(key, values.getString(key));
            }
            return map;
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
