/*
 * Drives email-based account requests: login and binding with a pcode, password reset, activation
 * and verification. Each public method notifies its listener first, builds a parameter map signed
 * with the inherited signParams, and posts it. An anonymous HTTP listener then turns event 0 or
 * event 5 into a listener call. Login relies on the inherited handleLoginResponse; its results are
 * read from the inherited errorCode, pcodeSid, isNewlyBind and isMergedFlag fields right after it
 * runs.
 */
package account.login;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *  email account management
 */
public class EmailAccountManager extends AccountSessionBase {

	/**
	 * PCode login with email and pcode
	 */
	public void loginWithPcode(final String email, final String pcode, final ExperienceStatusListener listener) {
		// onFinish is called before any request is made, so the listener hears it before the
		// outcome is known.
		if (listener != null) {
			listener.onFinish();
		}
		HttpRequester loginRequester = new HttpRequester(new OnHttpEventListener() {

			@Override
			public void onHttpEvent(HttpRequestBase httpRequest, int event, Object data) {
				switch (event) {
				case 0:
					if (listener != null)
						listener.onStatusChanged(false, -1, null, false, false);
					return;
				case 5:
					// handleLoginResponse must run before the fields passed below are read, since
					// it is what sets them for this response.
					boolean isSuccess = handleLoginResponse((String) data);
					if (listener != null) {
						listener.onStatusChanged(isSuccess, errorCode, pcodeSid, isNewlyBind, isMergedFlag);
					}
					return;
				}
			}
		});
		Map<String, String> params = buildLoginParams(email, pcode);
		loginRequester.postWithHeaders(URL.appendCommonParams("https://uc.account.example/user/smail/login/pcode"), params);
	}

	/**
	 * bind email and pcode
	 */
	public void bindEmailWithCode(final String email, final String pcode, final ExperienceStatusListener listener) {
		if (listener != null) {
			listener.onFinish();
		}
		HttpRequester loginRequester = new HttpRequester(new OnHttpEventListener() {

			@Override
			public void onHttpEvent(HttpRequestBase httpRequest, int event, Object data) {
				switch (event) {
				case 0:
					if (listener != null)
						listener.onStatusChanged(false, -1, null, false, false);
					return;
				case 5:
					// Stays -1 when the body is not JSON, so an unparsable reply counts as
					// failure; a reply without code also gives -1 through optInt's default.
					int errorCode = -1;
					String respon = (String) data;
					try {
						JSONObject jsonbObj = new JSONObject(respon);
						errorCode = jsonbObj.optInt("code", -1);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Success requires the server code to be exactly 0.
					boolean isSuccess = errorCode == 0;
					if (listener != null) {
						listener.onStatusChanged(isSuccess, errorCode, null, false, false);
					}
					return;
				}
			}
		});
		Map<String, String> params = buildBindParams(email, pcode);
		loginRequester.postWithHeaders(URL.appendCommonParams("https://uc.account.example/user/smail/bind/pcode"), params);
	}

	// |----------------inner methods.

	private Map<String, String> buildLoginParams(String email, String pcode) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("pcode", pcode);
		// Signing comes after every key is put, so the signature sees the full map.
		signParams(params);
		return params;
	}

	/**
	 * Builds the same email and pcode keys as the login map; the two requests differ only by the
	 * URL they are posted to.
	 */
	private Map<String, String> buildBindParams(String email, String pcode) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("pcode", pcode);
		signParams(params);
		return params;
	}

	/**
	 * signed email params.
	 */
	private Map<String, String> buildEmailParams(String email) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		signParams(params);
		return params;
	}

	/**
	 * parse signed status.
	 * 
	 * @param response
	 * 
	 * @return false when the body is missing or the response cannot be parsed
	 */
	private boolean parseSigned(String response) {
		// Parsed with optional lookups, so a missing body or a missing signed flag yields false
		// rather than an exception; only malformed JSON reaches the catch.
		boolean signed = false;
		try {
			JSONObject root = new JSONObject(response);
			JSONObject body = root.optJSONObject("body");
			if (body != null) {
				signed = body.optBoolean("signed", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signed;
	}

	/**
	 * parse signed status of the response.
	 */
	public static boolean checkSigned(EmailAccountManager helper, String response) {
		// Static entry to the private parser, called from verifyEmail's listener with the
		// enclosing instance.
		return helper.parseSigned(response);
	}

	/**
	 * reset pwd.
	 * 
	 * @param email
	 * @param callback
	 */
	public void resetPassword(final String email, final AccountCallback callback) {
		if (callback != null) {
			callback.onStart();
		}
		HttpRequester loginRequester = new HttpRequester(new OnHttpEventListener() {

			@Override
			public void onHttpEvent(HttpRequestBase httpRequest, int event, Object data) {
				switch (event) {
				case 0:
					// The progress dialog is hidden on both events before the callback runs.
					APP.hideProgressDialog();
					if (callback != null) {
						callback.onCancel();
					}
					return;
				case 5:
					APP.hideProgressDialog();
					if (data != null) {
						try {
							JSONObject ret = new JSONObject((String) data);
							// optInt defaults to 0 when code is absent; onComplete always receives
							// false as its first argument here, with the server code as the
							// second.
							int code = ret.optInt("code");
							if (callback != null) {
								callback.onComplete(false, code);
							}
						} catch (Exception e) {
							// Malformed JSON becomes onCancel, the same outcome as event 0 or a
							// null body.
							e.printStackTrace();
							if (callback != null) {
								callback.onCancel();
							}
						}
					} else {
						if (callback != null) {
							callback.onCancel();
						}
					}
					return;
				}
			}
		});
		Map<String, String> params = buildEmailParams(email);
		loginRequester.postWithHeaders(URL.appendCommonParams("https://uc.account.example/user/smail/password/forget"), params);
	}

	/**
	 * activate account.
	 * 
	 * @param email
	 * @param listener
	 */
	public void activateAccount(final String email, final String password, final String action, final AccountCheckListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		HttpRequester loginRequester = new HttpRequester(new OnHttpEventListener() {

			@Override
			public void onHttpEvent(HttpRequestBase httpRequest, int event, Object data) {
				switch (event) {
				case 0:
					APP.hideProgressDialog();
					if (listener != null) {
						listener.onCancel();
					}
					return;
				case 5:
					APP.hideProgressDialog();
					try {
						JSONObject ret = new JSONObject((String) data);
						// Every parsed reply, including code 0, is passed to onError with its code
						// and msg; the listener decides what the code means.
						int code = ret.optInt("code");
						String msg = ret.optString("msg");
						if (listener != null) {
							listener.onError(code, msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (listener != null) {
							listener.onCancel();
						}
					}
					return;
				}
			}
		});
		Map<String, String> params = buildActivateParams(email, password, action);
		
		loginRequester.postWithHeaders(URL.appendCommonParams("https://uc.account.example/user/smail/activate"), params);
	}

	/**
	 * activation params.
	 */
	private Map<String, String> buildActivateParams(String email, String password, String action) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("password", password);
		// Device identity, channel and version values come from static device fields; user_name is
		// the current account's, independent of the email.
		params.put("imei", DeviceInfor.getEncodedAndroidId());
		params.put("device", DeviceInfor.model);
		params.put("channel_id", Device.CUSTOMER_ID);
		params.put("version_id", Device.ALT_CUSTOMER_ID);
		// refresh_mytoken is fixed at "0", and type carries the caller's action string unchanged.
		params.put("refresh_mytoken", "0");
		params.put("type", action);
		params.put("user_name", Account.getInstance().getUserName());
		signParams(params);
		return params;
	}

	/**
	 * email verified ?
	 * 
	 * @param callback
	 */
	public void verifyEmail(final String email, final AccountCallback callback) {
		if (callback != null) {
			callback.onStart();
		}
		HttpRequester loginRequester = new HttpRequester(new OnHttpEventListener() {

			@Override
			public void onHttpEvent(HttpRequestBase httpRequest, int event, Object data) {
				switch (event) {
				case 0:
					if (callback != null) {
						callback.onCancel();
					}
					return;
				case 5:
					APP.hideProgressDialog();
					if (data != null) {
						// The body's signed flag becomes onComplete's first argument; the code
						// argument is always 0.
						boolean signed = checkSigned(EmailAccountManager.this, (String) data);
						if (callback != null) {
							callback.onComplete(signed, 0);
						}
					} else {
						// A null body is treated like event 0 and reported as onCancel.
						if (callback != null) {
							callback.onCancel();
						}
					}
					return;
				}
			}
		});
		Map<String, String> params = buildEmailParams(email);
		loginRequester.postWithHeaders(URL.appendCommonParams("https://uc.account.example/user/smail/verify"), params);
	}

}
