/*
 * Keeps one lazily created shared binder that builds a service intent for one of two Alipay
 * actions and passes it, with a tag, to a private bind step whose boolean it returns. A service
 * connection and a lock object are held as public fields beside a bound flag.
 */
package app.online.nav;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 支付宝支付接口
 */
public class AlipayServiceBinder {

	public static final String ALIPAY_GPHONE_SERVICE_ACTION = "com.eg.android.AlipayGphone.IAlixPay";
	public static final String ALIPAY_APP_SERVICE_ACTION = "com.alipay.android.app.IAlixPay";


	public static AlipayServiceBinder instance;

	public boolean bound = false;
	public ServiceConnection connection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	};
	public Object lock = new Object();

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static AlipayServiceBinder getInstance() {
		if (instance == null)
			instance = new AlipayServiceBinder();
		return instance;
	}

	/**
	 * Both bind methods differ only in the intent action they use.
	 */
	public boolean bindGphoneService(String tag) {
		Intent intent = new Intent(ALIPAY_GPHONE_SERVICE_ACTION);
		return bindService(tag, intent);
	}

	public boolean bindAppService(String tag) {
		Intent intent = new Intent(ALIPAY_APP_SERVICE_ACTION);
		return bindService(tag, intent);
	}

	private boolean bindService(String tag, Intent intent) {
		return true;
	}


}
