/*
 * Fetches an auth code with a blocking call. buildSignedParams gathers the account's user name and
 * session id, a millisecond timestamp, the caller's app fields and a sign. An HttpRequester posts
 * them, and the calling thread waits on lock until the HTTP callback runs markDone. Event 5 passes
 * the response text to parseAuthCode before waking the waiter, so authCode is already set; event 0
 * only ends the wait, and other events are ignored. done is never reset, so a later fetch on the
 * same instance returns at once with the earlier authCode.
 */
package account.login;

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

public class AuthCodeFetcher {

  public HttpRequester httpClient;

  public final Object lock = new Object();
  public boolean done;
  public String authCode;
  public int code;

  public LoginResultCallback listener;

  public String fetchAuthCode(String appId, String packageName, String signHash) {
    Map<String, String> params = buildSignedParams(appId, packageName, signHash);
    new HttpRequester(new OnHttpEventListener() {

      @Override
      public void onHttpEvent(HttpRequestBase request, int what, Object data) {
        switch (what) {
          case 0:
            markDone();
            break;

          case 5:
            parseAuthCode((String) data);
            markDone();
            break;
        }
      }
    }).postWithHeaders(URL.appendCommonParams("https://account.example/user/slogin/genauthcode"), params);
    // The loop absorbs spurious wakeups; on interrupt it restores the thread's interrupt flag and
    // stops waiting, returning whatever authCode holds, possibly null.
    synchronized (lock) {
      while (!done) {
        try {
          lock.wait();
        } catch (InterruptedException e) {
          e.printStackTrace();
          Thread.currentThread().interrupt();
          break;
        }
      }
    }
    return authCode;
  }

  public boolean parseAuthCode(String result) {

    try {
      JSONObject responseObject = new JSONObject(result);
      code = responseObject.getInt(ResponseKeys.b);
      // Only code 0 reads body.auth_code; another code, unparsable text or a missing key returns
      // false and leaves authCode as it was.
      if (code == 0) {
        authCode = responseObject.getJSONObject(ResponseKeys.d).getString(ResponseKeys.e);
        return true;
      }
      return false;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * A TreeMap keeps the keys sorted for getSortedParamStr. The sign is computed over the six
   * fields and added after the string is built, so it is not part of its own input.
   */
  public Map<String, String> buildSignedParams(String appId, String packageName, String signHash) {
    SortedMap<String, String> params = new TreeMap<String, String>();

    params.put(SignParamKeys.c, Account.getInstance().getUserName());
    params.put(SignParamKeys.d, Account.getInstance().getSessionId());
    params.put(SignParamKeys.e, String.valueOf(System.currentTimeMillis()));
    params.put(SignParamKeys.b, appId);
    params.put(SignParamKeys.f, packageName);
    params.put(SignParamKeys.g, signHash);
    String signStr = Util.getSortedParamStr(params);
    params.put(SignParamKeys.h, Account.getInstance().encryptPayload(signStr));
    return params;
  }

  private void markDone() {
    // Setting done under the lock the waiter holds means a callback that fires before the wait
    // begins is not lost, because the loop tests done before waiting.
    synchronized (lock) {
      done = true;
      lock.notifyAll();
    }
  }

  public class SignParamKeys {

    public static final String b = "app_id";
    public static final String c = "user_name";
    public static final String d = "session_id";
    public static final String e = "timestamp";
    public static final String f = "package_name";
    public static final String g = "package_hash";
    public static final String h = "sign";
  }

  public class ResponseKeys {

    public static final String b = "code";
    public static final String c = "msg";
    public static final String d = "body";
    public static final String e = "auth_code";
  }
}
