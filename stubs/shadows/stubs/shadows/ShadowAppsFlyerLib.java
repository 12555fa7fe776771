// Stand-in for the AppsFlyer SDK under Robolectric (its AppsFlyerLib implementation, com.appsflyer.internal.AFb1vSDK),
// not the real attribution service: it sends nothing. start reports the install's attribution: organic, unless the
// system property appsflyer names a campaign (the start command's -Dappsflyer=<campaign>), which makes the first
// launch non-organic with that campaign. As the SDK does, a start told to wait for the customer user id waits for
// setCustomerIdAndLogSession. It finds no deep link; logged events are kept in memory.
package stubs.shadows;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@Implements(className = "com.appsflyer.internal.AFb1vSDK", isInAndroidSdk = false)
public class ShadowAppsFlyerLib {
	private static AppsFlyerLib instance;
	private AppsFlyerConversionListener conversionListener;
	private DeepLinkListener deepLinkListener;
	private String customerId;
	private boolean waitForCustomerId;
	private Runnable launch;
	private final List<String> events = new ArrayList<>();

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected void __constructor__() {
	}

	@Implementation
	protected static AppsFlyerLib valueOf() {
		if (instance == null) {
			instance = (AppsFlyerLib) ReflectionHelpers.callConstructor(
					ReflectionHelpers.loadClass(AppsFlyerLib.class.getClassLoader(), "com.appsflyer.internal.AFb1vSDK"));
		}
		return instance;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("appsflyer-stand-in", Context.MODE_PRIVATE);
	}

	@Implementation
	protected void setDebugLog(boolean enabled) {
	}

	@Implementation
	protected void setMinTimeBetweenSessions(int seconds) {
	}

	@Implementation
	protected void waitForCustomerUserId(boolean wait) {
		waitForCustomerId = wait;
	}

	@Implementation
	protected void subscribeForDeepLink(DeepLinkListener listener) {
		deepLinkListener = listener;
	}

	@Implementation
	protected AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
		conversionListener = listener;
		return valueOf();
	}

	@Implementation
	protected synchronized void start(Context context, String devKey, AppsFlyerRequestListener listener) {
		launch = () -> launch(context, listener);
		if (!waitForCustomerId || customerId != null) launch.run();
	}

	private void launch(Context context, AppsFlyerRequestListener listener) {
		launch = null;
		boolean first = !prefs(context).getBoolean("launched", false);
		prefs(context).edit().putBoolean("launched", true).apply();
		String campaign = System.getProperty("appsflyer", "");
		Map<String, Object> conversion = new HashMap<>();
		conversion.put("is_first_launch", first);
		conversion.put("af_status", campaign.isEmpty() ? "Organic" : "Non-organic");
		if (!campaign.isEmpty()) {
			conversion.put("media_source", "stand-in");
			conversion.put("campaign", campaign);
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.onSuccess();
			if (conversionListener != null) conversionListener.onConversionDataSuccess(conversion);
			if (deepLinkListener != null) deepLinkListener.onDeepLinking(new DeepLinkResult(null, null));
		});
	}

	@Implementation
	protected String getAppsFlyerUID(Context context) {
		String uid = prefs(context).getString("uid", null);
		if (uid == null) {
			uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
			prefs(context).edit().putString("uid", uid).apply();
		}
		return uid;
	}

	@Implementation
	protected synchronized void setCustomerIdAndLogSession(String id, Context context) {
		customerId = id;
		if (launch != null) launch.run();
	}

	@Implementation
	protected void logEvent(Context context, String name, Map<String, Object> values) {
		events.add(name);
	}

	@Implementation
	protected void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
		events.add(name);
		if (listener != null) listener.onSuccess();
	}

	@Implementation
	protected void updateServerUninstallToken(Context context, String token) {
	}
}
