/*
 * Sends login, registration and binding requests for several LoginMethod values through one shared
 * HTTP listener. doLogin validates input, resets state with cancel3, records loginSource and
 * loginType, and picks the URL for the chosen method. buildParams then assembles the
 * method-specific keys plus any extra parameters before signing. When a reply arrives,
 * httpListener lets the inherited handleLoginResponse parse it and forwards its result fields to
 * the current callback. login wraps doLogin so the callback hears onFinish first and a failure
 * status if anything throws.
 */
package account.login;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;
import app.stats.LanguageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理登录或注册。
 */
public class LoginManager extends AccountSessionBase {
	/**
	 * Replaced on every doLogin call, so only the latest request is referenced.
	 */
	public HttpRequester request;
	/**
	 * Read when the HTTP event arrives, so changing it after login redirects the result.
	 */
	public ExperienceStatusListener callback;

	//标识当前登录请求属于忘记密码流程
	public boolean isForget;

	//是否做帐号合并
	public boolean mergeMe;
	
	/**
	 * Merged into every request after the method-specific keys, so an entry here replaces a
	 * built-in value of the same name; for example, {"ver":"2.0"} overrides "1.0".
	 */
	public Map<String,String> extraParams; //发送给服务器需要带的参数
	public Map<String,String> resultParams;
	
	
	public class PhoneParamKeys{
		public static final String PHONE = "phone";
		public static final String PCODE = "pcode";
		public static final String IMEI = "imei";
		public static final String DEVICE = "device";
		public static final String CHANNEL_ID = "channel_id";
		public static final String VERSION_ID = "version_id";
		public static final String VER = "ver";
		public static final String USER_NAME = "user_name";
		public static final String IS_BINDME ="is_bindme";
		public static final String IS_MERGEME = "is_mergeme";
		public static final String IP = "ip";
	}
	
	public class TorbedorIdParamKeys{
		
		
		public static final String USER_NAME = "user_name";
		public static final String PASSWORD = "password";
		public static final String IMEI = "imei";
		public static final String DEVICE = "device";
		public static final String CHANNEL_ID = "channel_id";
		public static final String VERSION_ID = "version_id";
		public static final String VER = "ver";
		public static final String IS_MERGEME ="is_mergeme";
	}
	
	public class AuthCodeParamKeys{
		public static final String USER_NAME = "user_name";
		public static final String AUTH_CODE = "auth_code";
		public static final String IMEI = "imei";
		public static final String DEVICE = "device";
		public static final String CHANNEL_ID = "channel_id";
		public static final String VERSION_ID = "version_id";
		public static final String VER = "ver";
		public static final String REFRESH_MYTOKEN = "refresh_mytoken";
		public static final String IS_MERGEME ="is_mergeme";
		public static final String P1 = "p1";
	}
	
	public class EmailParamKeys{
		public static final String EMAIL = "email";
		public static final String PASSWORD = "password";
		public static final String IMEI = "imei";
		public static final String DEVICE = "device";
		public static final String CHANNEL_ID = "channel_id";
		public static final String VERSION_ID = "version_id";
		public static final String VER = "ver";
		public static final String REFRESH_MYTOKEN = "refresh_mytoken";
		public static final String IS_MERGEME = "is_mergeme";
		public static final String P1 = "p1";
	}
	
		
	public Map<String,String> getResultParams(){
		return resultParams;
	}
	
	/**
	 * 设置登录结果回调对象
	 */
	public void setCallback(ExperienceStatusListener callback) {
		this.callback = callback;
	}
	
	/**
	 * 默认是false。
	 */
	public void setMergeMe(boolean mergeMe) {
		this.mergeMe = mergeMe;
	}
	
	/**
	 * 设置发送给服务器需要带的其他参数。
	 */
	public void setExtraParams(Map<String,String> extraParams) {
		this.extraParams = extraParams;
	}
	
	private Map<String,String> buildParams(LoginMethod accountStyle, String username, String password) {
		Map<String, String> params = new HashMap<String, String>();
		// locale is added for every method, before the switch.
		params.put("locale", LanguageUtil.resolveSystemLanguage());
		String isBindme = "1";
		switch (accountStyle) {
		case Phone:
		case Forget:
		case ChangePwd:
		case BundPhone:
		case PhoneBind:
			params.put(PhoneParamKeys.PHONE, username);  //phone
			params.put(PhoneParamKeys.PCODE, password);//pcode
			params.put(PhoneParamKeys.VER, "1.0");
			params.put(PhoneParamKeys.CHANNEL_ID, Device.CUSTOMER_ID);
			params.put(PhoneParamKeys.VERSION_ID, Device.ALT_CUSTOMER_ID);
			params.put(PhoneParamKeys.IMEI, DeviceInfor.getEncodedAndroidId());
			params.put(PhoneParamKeys.DEVICE, DeviceInfor.model);
			params.put(PhoneParamKeys.USER_NAME, Account.getInstance().getUserName());
			// doLogin sets isForget before calling here, so the Forget method sends is_bindme "0"
			// and every other phone-style method sends "1".
			params.put(PhoneParamKeys.IS_BINDME, isForget ? "0" :isBindme);
			// is_mergeme is sent here only when mergeMe is set; the AuthCode and Email branches
			// send "1" unconditionally.
			if (mergeMe) {
				params.put(PhoneParamKeys.IS_MERGEME, "1");
			}
			break;
		case TorbedorId:
			params.put(TorbedorIdParamKeys.USER_NAME, username);
			params.put(TorbedorIdParamKeys.PASSWORD, password);
			params.put(TorbedorIdParamKeys.IMEI, DeviceInfor.getEncodedAndroidId());
			params.put(TorbedorIdParamKeys.VER, "1.0");
			params.put(TorbedorIdParamKeys.CHANNEL_ID, Device.CUSTOMER_ID);
			params.put(TorbedorIdParamKeys.VERSION_ID, Device.ALT_CUSTOMER_ID);
		    params.put(TorbedorIdParamKeys.DEVICE, DeviceInfor.model);
			if (mergeMe) {
				params.put(TorbedorIdParamKeys.IS_MERGEME, "1");
			}
			break;
		// username and password are reused as user_name and auth_code, and p1 carries the current
		// account's user id.
		case AuthCode:
			params.put(AuthCodeParamKeys.USER_NAME, username);
			params.put(AuthCodeParamKeys.AUTH_CODE, password);
			params.put(AuthCodeParamKeys.IMEI, DeviceInfor.getEncodedAndroidId());
			params.put(AuthCodeParamKeys.VER, "1.0");
			params.put(AuthCodeParamKeys.CHANNEL_ID, Device.CUSTOMER_ID);
			params.put(AuthCodeParamKeys.VERSION_ID, Device.ALT_CUSTOMER_ID);
			params.put(AuthCodeParamKeys.REFRESH_MYTOKEN, "0");
			params.put(AuthCodeParamKeys.IS_MERGEME, "1");
			params.put(AuthCodeParamKeys.P1, Account.getInstance().getUserId());
			break;
		case Email:
			params.put(EmailParamKeys.EMAIL, username);
			params.put(EmailParamKeys.PASSWORD, password);
			params.put(EmailParamKeys.VER, "1.0");
			params.put(EmailParamKeys.CHANNEL_ID, Device.CUSTOMER_ID);
			params.put(EmailParamKeys.VERSION_ID, Device.ALT_CUSTOMER_ID);
			params.put(EmailParamKeys.IMEI, DeviceInfor.getEncodedAndroidId());			
		    params.put(EmailParamKeys.DEVICE, DeviceInfor.model);
		    params.put(EmailParamKeys.REFRESH_MYTOKEN, "0");
		    params.put(EmailParamKeys.IS_MERGEME, "1");
		    params.put(EmailParamKeys.P1, Account.getInstance().getUserId());
		default:
			break;
		}

		// A null or empty map adds nothing.
		if (this.extraParams != null && !this.extraParams.isEmpty()) {
			params.putAll(extraParams);	
		}
		// Signing happens last, so the signature covers locale, the method keys and the extra
		// parameters alike.
		this.signParams(params);
		return params;
	}
	
	public void login(LoginMethod accountStyle, String username, String password) {
		try {
			// onFinish fires before validation, so the callback hears it even when doLogin returns
			// early.
			if (this.callback != null) {
				this.callback.onFinish();
			}
			doLogin(accountStyle, username, password);
		} catch (Exception e) {
			// Any exception thrown while building or sending is reported as a failed status with
			// code -1 and an empty string.
			if (this.callback != null) {
				this.callback.onStatusChanged(false, -1, "", false, false);
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * 通过Http向服务器请求登录或注册。此方法不负责以UI的方式弹出登录对话框。
	 * @param accountStyle
	 * @param username 如手机号
	 * @param password 如手机验证码
	 */
	public void doLogin(LoginMethod accountStyle, String username, String password ) {
		// An empty username or password returns silently, with no request and no status callback.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			return;
		}
		String loginUrl = null;
	
		this.cancel3();
		// Reset on every call, so only the Forget method leaves it true when buildParams reads it.
		this.isForget = false;
		
		switch (accountStyle) {
		case TorbedorId:
			this.loginSource = username;
			this.loginType = LoginMethod.TorbedorId;
			loginUrl = URL.appendCommonParams("https://uc.account.example/user/slogin");
			break;
		case Phone:
			this.loginSource = username;//手机号
			this.loginType = LoginMethod.Phone;
			loginUrl = URL.appendCommonParams("https://uc.account.example/user/slogin/phone");
			break;
		// The AuthCode method does not update loginSource, so it keeps its previous value.
		case AuthCode:
			this.loginType = LoginMethod.AuthCode;
			loginUrl = URL.appendCommonParams("https://uc.account.example/user/slogin/authcode");
			break;
		case Forget:
			this.loginSource = username;//手机号
			this.isForget = true;
			this.loginType = LoginMethod.Forget;
			loginUrl = URL.appendCommonParams("https://uc.account.example/user/slogin/phone");
			break;
		case ChangePwd:
			this.loginSource = username;//手机号
			this.loginType = LoginMethod.ChangePwd;
			loginUrl = URL.appendCommonParams("https://uc.account.example/user/slogin/phone");
			break;
		case BundPhone:
			this.loginSource = username;//手机号
			this.loginType = LoginMethod.BundPhone;
			loginUrl = URL.appendCommonParams("https://uc.account.example/user/slogin/phone");
			break;
		// PhoneBind posts to a bind URL, while Forget, ChangePwd and BundPhone share the phone
		// login URL with Phone.
		case PhoneBind:
			this.loginSource = username;//手机号
			this.loginType = LoginMethod.PhoneBind;
			loginUrl = URL.appendCommonParams("https://uc.account.example/user/sbind/phone");
			break;
		case Email:
			this.loginSource = username;
			this.loginType = LoginMethod.Email;
			loginUrl = URL.appendCommonParams("https://uc.account.example/user/slogin/email");
		default:
			break;
		}
		Map<String,String> params = buildParams(accountStyle, username, password);
		// The request is created with the shared httpListener, so the result path is the same for
		// every method.
		this.request = new HttpRequester(httpListener);
		this.request.postWithHeaders(loginUrl, params);
	}
	
	/**
	 * One listener instance serves every request this manager sends.
	 */
	public OnHttpEventListener httpListener = new OnHttpEventListener() {

		@Override
		public void onHttpEvent(HttpRequestBase httpRequest, int event, Object obj) {
			switch (event) {
			case 0:
				// Both events are acted on only when isCancelled() returns true; otherwise the
				// event is dropped without a callback.
				if (!isCancelled())
					return;
				if (callback != null) {
					callback.onStatusChanged(false, -1, null, false, false);
				}
				break;
				
			case 5:
				if (!isCancelled())
					return;
				// handleLoginResponse runs first because it sets errorCode, pcodeSid, isNewlyBind
				// and isMergedFlag, which the next call reads.
				boolean isSuccess = handleLoginResponse((String) obj);
				if (callback != null) {
					callback.onStatusChanged(isSuccess, errorCode, pcodeSid, isNewlyBind, isMergedFlag);
				}
				break;
			}

		}
	};

}
