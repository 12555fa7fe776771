// Stand-in for Google Play's billing service under Robolectric (the Play Billing Library's BillingClientImpl),
// not the real Play store. It connects at once and lists the one-time and subscription products the stand-in
// server sells at their USD prices. It takes no payment: every purchase ends as cancelled, so orders stay unpaid.
package stubs.shadows;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@Implements(className = "com.android.billingclient.api.BillingClientImpl", isInAndroidSdk = false)
public class ShadowBillingClient {
	private PurchasesUpdatedListener listener;
	private boolean ready;

	private static BillingResult result(int code) {
		return BillingResult.newBuilder().setResponseCode(code).build();
	}

	@Implementation
	protected void initialize(Context context, PurchasesUpdatedListener listener, boolean pending,
			@ClassName("com.android.billingclient.api.zzc") Object alternativeBilling) {
		this.listener = listener;
	}

	@Implementation
	protected void startConnection(BillingClientStateListener l) {
		ready = true;
		l.onBillingSetupFinished(result(BillingResponseCode.OK));
	}

	@Implementation
	protected boolean isReady() {
		return ready;
	}

	@Implementation
	protected void endConnection() {
		ready = false;
	}

	@Implementation
	protected void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) throws Exception {
		Constructor<ProductDetails> make = ProductDetails.class.getDeclaredConstructor(String.class);
		make.setAccessible(true);
		List<ProductDetails> out = new ArrayList<>();
		for (Object o : params.zza()) {
			QueryProductDetailsParams.Product p = (QueryProductDetailsParams.Product) o;
			String price = StubServer.storePrice(p.zza()), period = StubServer.storePeriod(p.zza());
			if (price == null || !(period == null ? "inapp" : "subs").equals(p.zzb())) continue;
			JSONObject offer = new JSONObject().put("formattedPrice", "$" + price).put("priceCurrencyCode", "USD")
					.put("priceAmountMicros", Math.round(Double.parseDouble(price) * 1e6));
			JSONObject product = new JSONObject().put("productId", p.zza()).put("type", p.zzb()).put("title", p.zza())
					.put("name", p.zza()).put("description", "");
			if (period == null) {
				product.put("oneTimePurchaseOfferDetails", offer);
			} else {
				// one base plan, renewing at the same price until cancelled (Play's INFINITE_RECURRING = 1)
				offer.put("billingPeriod", period).put("recurrenceMode", 1).put("billingCycleCount", 0);
				product.put("subscriptionOfferDetails", new JSONArray().put(new JSONObject().put("basePlanId", p.zza())
						.put("offerIdToken", "offer-" + p.zza()).put("pricingPhases", new JSONArray().put(offer)).put("offerTags", new JSONArray())));
			}
			out.add(make.newInstance(product.toString()));
		}
		l.onProductDetailsResponse(result(BillingResponseCode.OK), out);
	}

	@Implementation
	protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
		return result(BillingResponseCode.OK);
	}

	@Implementation
	protected void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
		l.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>());
	}
}
