/*
 * Requests a client token asynchronously and reports the outcome to a LoginResultCallback.
 * buildParams signs the account, app and package fields, and requestToken posts them. parseToken
 * fills the shared token and responseCode fields from the server reply. Every path through event 0
 * or event 5 copies responseCode into the token before a single callback fires.
 */
package account.login;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AuthToken;
import com.torbedor.iReader.app.URL;
import com.torbedor.utils.Util;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class ClientTokenRequest {
	/**
	 * Reused across requests; only a successful parse overwrites its uid, access token and expiry.
	 */
	public AuthToken token = new AuthToken(); 
	public HttpRequester request;
	public int responseCode;
	public LoginResultCallback callback;

	/**
	 * build signed params
	 * 
	 * @param appId
	 * @param packageName
	 * @param packageHash
	 */
	public Map<String, String> buildParams(String appId, String packageName, String packageHash) {
		// Sorted map, so the payload string is built from keys in ascending order; sign is added
		// only after the payload is computed and is not part of it.
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put(TokenSignKeys.USER_NAME, Account.getInstance().getUserName());
		params.put(TokenSignKeys.SESSION_ID, Account.getInstance().getSessionId());
		params.put(TokenSignKeys.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
		params.put(TokenSignKeys.APP_ID, appId);
		params.put(TokenSignKeys.PACKAGE_NAME, packageName);
		params.put(TokenSignKeys.PACKAGE_HASH, packageHash);

		String payload = Util.getSortedParamStr(params);
		params.put(TokenSignKeys.SIGN, Account.getInstance().encryptPayload(payload));
		return params;
	}

	/**
	 * request client token 
	 * 
	 * @param appId
	 * @param packageName
	 * @param packageHash
	 */
	public void requestToken(final String appId, final String packageName, final String packageHash, final LoginResultCallback resultCallback) {
		// Stored in a field because the anonymous listener reads callback when the event arrives,
		// not when the request starts.
		this.callback = resultCallback;
		
		Map<String, String> params = buildParams(appId, packageName, packageHash);
		new HttpRequester(new OnHttpEventListener() {
			@Override
			public void onHttpEvent(HttpRequestBase httpRequest, int event, Object data) {
				switch (event) 
				{
				case 0:
					// Only the exact string "recv timeout" forces -1; any other event-0 data
					// reports whatever responseCode last held, which is 0 on a fresh instance.
					if (data instanceof String && "recv timeout".equals(data)) {
						responseCode = -1;
					}
					token.setCode(responseCode);
					if (callback != null) {
						callback.onResult(false, responseCode, token, null);
					}
					return;
				case 5:
					// Success and failure both end in exactly one onResult call, with a null error
					// message.
					boolean succ = parseToken((String) data);
					token.setCode(responseCode);
					if (!succ && callback != null) {
						callback.onResult(false, responseCode, token, null);
					}
					if (succ && callback != null) {
						callback.onResult(true, responseCode, token, null);
					}
					return;
				}
			}
		}).postWithHeaders(URL.appendCommonParams("https://uc.account.example/open/token/clientcred"), params);
	}

	/**
	 * parse token information
	 * 
	 * @param response
	 */
	public boolean parseToken(String response) {
		boolean result = false;
		try {
			JSONObject ret = new JSONObject(response);
			// responseCode is set before the body is read, so a code of 0 with a bad body still
			// reports 0 alongside failure.
			responseCode = ret.getInt(TokenResponseKeys.CODE);
			if (responseCode == 0) {
				JSONObject body = ret.getJSONObject(TokenResponseKeys.BODY);
				String open_uid = body.getString(TokenResponseKeys.OPEN_UID);
				String access_token = body.getString(TokenResponseKeys.ACCESS_TOKEN);
				long expires_in = body.getLong(TokenResponseKeys.EXPIRES_IN);
				// Both open_uid and access_token must be non-empty; for example, an empty
				// access_token returns false and leaves the token's fields as they were.
				if (!TextUtils.isEmpty(open_uid) && !TextUtils.isEmpty(access_token)) {
					token.setOpenUid(open_uid);
					token.setAccessToken(access_token);
					token.setExpiresIn(expires_in);
					return true;
				}
			}
		} catch (Exception e) {
			// A missing expires_in, body or code throws and falls through to false.
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * client token parameter keys
	 * 
	 */
	public class TokenSignKeys {
		public static final String APP_ID = "app_id";
		public static final String USER_NAME = "user_name";
		public static final String SESSION_ID ="session_id";
		public static final String TIMESTAMP = "timestamp";
		public static final String PACKAGE_NAME = "package_name";
		public static final String PACKAGE_HASH = "package_hash";
		public static final String SIGN = "sign";
	}
	
	/**
	 * client token response keys
	 * 
	 */
	public class TokenResponseKeys {
		public static final String CODE = "code";
		public static final String MSG = "msg";
		public static final String BODY = "body";
		public static final String OPEN_UID = "open_uid";
		public static final String ACCESS_TOKEN = "access_token";
		public static final String EXPIRES_IN = "expires_in";
	}
}
