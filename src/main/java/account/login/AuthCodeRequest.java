/*
 * Fetches an authorization code for an app by posting signed account and package parameters, then
 * blocking the calling thread until the HTTP listener reports back. buildSignedParams produces the
 * request body. The listener feeds event-5 data into parseResponse, and either event 0 or event 5
 * calls finish. finish sets done under lock and wakes the waiting thread. The parsed code and the
 * server code live in instance fields shared between the listener and the waiting caller.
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

public class AuthCodeRequest {
	public HttpRequester request;
	public LoginResultCallback callback;
	public String authorizationCode;
	public int responseCode;
	/**
	 * Monitor guarding done; the waiting caller and the notifying listener both synchronize on it.
	 */
	public final Object lock = new Object();
	public boolean done;

	/**
	 * authorize code parameter keys
	 * 
	 */
	public class AuthCodeSignKeys {
		public static final String APP_ID = "app_id";
		public static final String USER_NAME = "user_name";
		public static final String SESSION_ID ="session_id";
		public static final String TIMESTAMP = "timestamp";
		public static final String PACKAGE_NAME = "package_name";
		public static final String PACKAGE_HASH = "package_hash";
		public static final String SIGN = "sign";
	}
	
	/**
	 * authorize code response keys
	 * 
	 */
	public class AuthCodeResponseKeys {
		public static final String CODE = "code";
		public static final String MSG = "msg";
		public static final String BODY = "body";
		public static final String AUTHORIZATION_CODE = "authorization_code";
	}
	
	/**
	 * request authorization code, blocking until the request has finished
	 * 
	 * @param appId
	 * @return the authorization code, or null if none was received
	 */
	public String requestAuthCode(String appId, String packageName, String packageHash) {
		// Parameters are built and signed before the request starts, so the timestamp reflects
		// call time.
		Map<String, String> params = buildSignedParams(appId, packageName, packageHash);
	
		new HttpRequester(new OnHttpEventListener() {
			@Override
			public void onHttpEvent(HttpRequestBase httpRequest, int event, Object data) {
				switch (event) {
				case 0:
					finish(AuthCodeRequest.this);
					return;
					
				case 5:
					parseResponse((String) data);
					finish(AuthCodeRequest.this);
					return;
				}
			}
		}).postWithHeaders(URL.appendCommonParams("https://uc.account.example/open/authcode/generate"), params);

		// Waits in a loop so a spurious wakeup re-checks done; only events 0 and 5 set it, so any
		// other event leaves the caller waiting.
		synchronized (lock) {
			while (!done) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					// On interrupt the flag is restored and the loop ends early, returning
					// whatever authorizationCode holds, null if nothing was parsed.
					Thread.currentThread().interrupt();
					break;
				}
			}
		}

		return authorizationCode;
	}

	public static void finish(final AuthCodeRequest self) {
		self.markDone();
	}

	private void markDone() {
		synchronized (lock) {
			done = true;
			lock.notifyAll();
		}
	}

	public Map<String, String> buildSignedParams(String appId, String packageName, String packageHash) {
		// TreeMap keeps keys in ascending order (app_id, package_hash, package_name, session_id,
		// timestamp, user_name), and the signing payload is built in that order.
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put(AuthCodeSignKeys.USER_NAME, Account.getInstance().getUserName());
		params.put(AuthCodeSignKeys.SESSION_ID, Account.getInstance().getSessionId());
		params.put(AuthCodeSignKeys.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
		params.put(AuthCodeSignKeys.APP_ID, appId);
		params.put(AuthCodeSignKeys.PACKAGE_NAME, packageName);
		params.put(AuthCodeSignKeys.PACKAGE_HASH, packageHash);

		// The payload is taken before sign is inserted, so the signature covers the six other keys
		// but not itself.
		String payload = Util.getSortedParamStr(params);
		params.put(AuthCodeSignKeys.SIGN, Account.getInstance().encryptPayload(payload));
		return params;
	}
	
	public boolean parseResponse(String response) {
		boolean result = false;
		try {
			JSONObject ret = new JSONObject(response);
			// responseCode is stored before the check, so callers can read a nonzero server code
			// even when no authorization code was set.
			responseCode = ret.getInt(AuthCodeResponseKeys.CODE);
			if (responseCode == 0) {
				JSONObject body = ret.getJSONObject(AuthCodeResponseKeys.BODY);
				authorizationCode = body.getString(AuthCodeResponseKeys.AUTHORIZATION_CODE);
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			// Malformed JSON, a missing key or a null response all land here and yield false,
			// leaving authorizationCode unchanged.
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
