/*
 * Asks the server to send a verification code by SMS or voice and reports the outcome through a
 * SendCodeCallback. sendCode builds and signs the parameters, calls onSent, then posts. The
 * listener passes the reply to parseJson, which stores responseCode, interval and remains in
 * fields the callback reads.
 */
package account.login;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneCodeSender {
	/**
	 * Passed as transMode and sent as its decimal string, "0" or "1".
	 */
	public static final int MODE_SMS = 0;
	public static final int MODE_VOICE = 1;

	public HttpRequester request;
	// response code
	public int responseCode;
	// delay to next send.
	public int interval;
	// time remains before next send.
	public int remains;
	// country code.
	public String countryCode;
	// notified of send results.
	public SendCodeCallback callback;


	/**
	 * send verify code parameter keys
	 * 
	 */
	public class SendCodeParamKeys {
		public static final String PHONE = "phone";
		public static final String TRANS_MODE = "trans_mode";
		public static final String FLAG = "flag";
		public static final String COUNTRY_CODE = "country_code";
		
		public static final String FLAG_FALSE = "0";
		public static final String FLAG_TRUE = "1";
	}	
	
	/**
	 * send verify code response keys
	 * 
	 */
	public class SendCodeResponseKeys { 
		public static final String CODE = "code";
		public static final String MSG = "msg";
		public static final String BODY = "body";
		public static final String INTERVAL = "interval";
		public static final String REMAINS = "remains";
	}
	
	/**
	 * parses the send response; true when the response code is 0.
	 */
	private boolean parseJson(String code) {
		// A response without a body makes optInt throw on null; the exception is swallowed,
		// returning false with interval and remains left as before.
		try {
			JSONObject json = new JSONObject(code);
			responseCode = json.getInt(SendCodeResponseKeys.CODE);

			JSONObject body = json.optJSONObject(SendCodeResponseKeys.BODY);
			// A missing interval or remains defaults to 120, and both are stored even when the
			// code is nonzero.
			interval = body.optInt(SendCodeResponseKeys.INTERVAL, 120);
			remains = body.optInt(SendCodeResponseKeys.REMAINS, 120);
			if (responseCode == 0) {
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	public void sendCode(String phone, final int transMode, boolean repeat) {
		Map<String, String> codeParams = new HashMap<String, String>();
		// country_code is sent only when one has been set and is non-empty.
		if (!TextUtils.isEmpty(this.countryCode)) {
			codeParams.put(SendCodeParamKeys.COUNTRY_CODE, countryCode);
		}
		codeParams.put(SendCodeParamKeys.PHONE, phone);
		codeParams.put(SendCodeParamKeys.TRANS_MODE, String.valueOf(transMode));
		codeParams.put(SendCodeParamKeys.FLAG, repeat ? SendCodeParamKeys.FLAG_TRUE : SendCodeParamKeys.FLAG_FALSE);

		// Signed after all keys are in, so country_code, when present, is covered too.
		AccountSessionBase.signParams(codeParams);
		this.request = new HttpRequester(new OnHttpEventListener() {

			@Override
			public void onHttpEvent(HttpRequestBase httpRequest, int event, Object data) {
				switch (event) {
				case 0:
					try {
						// Event 0 is parsed like event 5; a non-String payload throws
						// ClassCastException and is reported as failure with code -1 and the last
						// stored interval.
						boolean isSuccess = parseJson((String) data);
	
						if (callback != null) {
							callback.onSendResult(isSuccess, responseCode, transMode, remains);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (callback != null) {
							callback.onSendResult(false, -1, transMode, interval);
						}
					}
					return;
				case 5:
					boolean isSuccess = parseJson((String) data);
					if (callback != null) {
						// remains, not interval, is reported as the delay on this path.
						callback.onSendResult(isSuccess, responseCode, transMode, remains);
					}
					return;
				}
			}

		});
		// onSent runs before the post, so the callback learns of the attempt before any reply.
		if (callback != null)
			callback.onSent(transMode);
		this.request.postWithHeaders(URL.appendCommonParams("https://uc.account.example/user/spcode/send"), codeParams);
	}

	/**
	 * set country code info.
	 * 
	 * @param countryCode
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * set send code callback.
	 * 
	 * @param callback
	 */
	public void setCallback(SendCodeCallback callback) {
		this.callback = callback;
	}

	public enum CodeChannel {
		sms, phone
	}
}
