/*
 * Runs Google Play purchases for subscriptions and one-time products through one shared instance.
 * purchase() records the SKU, amount and product type. launchPurchase() then either re-reports a
 * locally saved unconfirmed token for that SKU or starts a new billing flow on a connected
 * BillingManager. Tokens reach notifyServer through reportPurchase or the consume/acknowledge
 * callback onConsumeFailed, and notifyServer posts them to the backend. The response leads to
 * handlePayResult, to dropping the saved record, or to retryPurchase, which saves the token as
 * JSON in shared preferences and posts again after a delay. productId, amount, subscription,
 * purchasing and retryCount live on the instance and are shared by these asynchronous callbacks,
 * while billingReady and connecting are static.
 */
package app.core;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;

import com.android.vending.billing.BillingManager;
import com.appsflyer.AppsFlyerLib;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import eventbus.EventBusUtil;

import app.prefs.AppPrefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.payment.PayOrder;

import util.StringUtil;

/**
 * Google Play 支付管理器
 * <p>
 * 负责 Google Play 内购流程的管理，包括：
 * <ul>
 *   <li>BillingManager 的连接与断开（{@link #connectBilling}）</li>
 *   <li>购买操作的发起（{@link #purchase(boolean, String, String)}）</li>
 *   <li>失败支付信息的持久化与重试机制</li>
 *   <li>支付状态的管理与回调通知（{@link PayResultListener}）</li>
 *   <li>补单（{@link #restoreFailedPurchase()}、{@link #restoreFailedPayInfos()}）</li>
 *   <li>SKU-价格映射维护（{@code skuPrices}）</li>
 * </ul>
 * <p>
 * 本类是单例，{@link #release()} 释放 BillingManager 并清理引用和缓存。
 *
 * @see PayOrder
 * @see com.android.vending.billing.BillingManager
 */
public class GooglePlayPayManager extends PayOrder {

    /** 外部支付结果回调接口 */
    public interface PayResultListener {
        /**
         * @param result  支付结果
         * @param orderId 服务端生成的订单 ID
         */
        void onPayResult(PayResult result, String orderId);
    }

    /** 支付结果枚举: SUCCESS-支付成功, PAY_FAIL-支付失败, CONSUM_FAIL-消费失败 */
    public enum PayResult {
        /**
         * handlePayResult treats any value other than SUCCESS as a failure: it shows the failure
         * toast and consumes or acknowledges the token.
         */
        SUCCESS, PAY_FAIL, CONSUM_FAIL
    }

    /**
     * Stored value is one JSON object keyed by purchase token, each entry holding sku, amount,
     * isRenew and lastTime; saveFailedPayInfo adds entries, and the restore and remove methods
     * read it and write it back.
     */
    public static final String FAILED_PAY_INFO_KEY = "sKeyFailedPayInfo";

    /** 支付请求最大重试次数 */
    public static final int MAX_RETRIES = 3;
    /** 重试间隔(毫秒) */
    public static final long RETRY_DELAY_MS = 2000L;
    /** 失败支付信息过期时间(毫秒) — 30 分钟 */
    public static final long EXPIRE_MS = 30L * 60 * 1000;

    /**
     * Created when the class loads; getInstance hands out this same object, so all per-purchase
     * fields below are shared by every caller.
     */
    public static GooglePlayPayManager INSTANCE = new GooglePlayPayManager();

    /** BillingManager 是否已完成连接 */
    public static boolean billingReady;

    /** BillingManager 是否正在连接中 */
    public static volatile boolean connecting;

    public static GooglePlayPayManager getInstance() {
        return INSTANCE;
    }

    /** 支付渠道标识 */
    public String payChannel = "FeeGooglePlay";

    public final String appKey = "6evcAHkfD1N2geJ1mZvR9";

    public final byte[] encodedPart1 = new byte[]{120, 124, 124, 119, 124, 95, 116, 123, 119, 82, 94, 68, 93, 94, 92,
            114, 12, 66};
    public final byte[] encodedPart2 = new byte[]{9, 123, 120, 104, 124, 127, 120, 120, 118, 122, 120, 104, 1, 120,
            116, 112, 112, 123, 122, 94, 114, 122, 120, 104, 124, 120, 11, 92, 112, 114, 65, 114};
    public final byte[] encodedPart3 = new byte[]{22, 94, 108, 127, 92};
    public final byte[] encodedPart4 = new byte[]{90, 70, 98, 71, 7, 90, 119, 125, 119, 102, 74, 24, 10, 105, 5, 120,
            87, 24, 84, 11, 119, 67, 92, 6, 118, 28, 24, 24, 123, 86, 107, 120, 69, 116, 90, 65, 97, 73, 84};
    public final byte[] encodedPart5 = new byte[]{64, 117, 122, 125, 94, 111, 98, 113, 11, 78, 106, 77, 77, 121, 85,
            14, 109, 106, 119, 109, 23, 123, 96, 86, 113, 77, 83, 64, 97, 10, 93, 86, 80, 65, 64, 83, 87, 97, 82, 75,
            14, 110};
    public final byte[] encodedPart6 = new byte[]{5, 70, 120, 83, 83, 113, 66, 28, 103, 115, 4, 121, 65, 100, 101, 97,
            79, 101, 83, 83, 113, 71, 78, 83, 126, 64, 86, 69, 121, 117, 14, 114, 14, 120, 110, 115, 120, 70, 14, 68,
            93, 82, 113};
    public final byte[] encodedPart7 = new byte[]{126, 102, 105, 68, 101, 96, 87, 90, 8, 127, 27, 83, 125, 64, 3, 103,
            65, 90, 116, 89, 67, 83, 70, 96, 84, 9, 64, 86, 84, 27, 125, 98, 84, 119, 86, 65, 118, 67, 86, 96, 120,
            85, 119, 72, 82, 9, 8, 92, 116};
    public final byte[] encodedPart8 = new byte[]{68, 122, 118, 95, 83, 118, 7, 96, 65, 118, 5, 76, 65, 71, 71, 82, 64,
            6, 97, 93, 97, 100, 2, 126, 102};
    public final byte[] encodedPart9 = new byte[]{119, 87, 89, 86, 125, 64, 112, 75, 83, 89, 91, 71, 87, 97, 122, 122,
            105, 118, 30, 91, 120, 66, 103, 93, 117, 72, 120, 94, 69, 26, 5, 26};
    public final byte[] encodedPart10 = new byte[]{89, 123, 116, 127, 103, 81, 91, 124, 120, 75, 117, 81, 75, 25, 71,
            97, 99, 120, 83, 10, 98, 89, 84, 101, 85, 3, 118, 106, 71};
    public final byte[] encodedPart11 = new byte[]{97, 90, 114, 76, 94, 9, 120, 126, 125, 120, 122, 64, 72, 88, 84,
            76, 94, 64, 107, 78, 99, 117, 124, 114, 125, 79, 82, 123, 8, 119};
    public final byte[] encodedPart12 = new byte[]{117, 85, 82, 6, 70, 125, 116, 97, 85, 127, 120, 120, 127, 113, 7,
            96, 116, 116, 90, 92, 117, 94, 88, 93, 67, 97, 125, 96, 80, 80, 82, 66, 28, 84, 120, 81, 126, 65, 15, 113,
            89, 102, 126, 115, 118, 102, 118, 117};

    public byte[][] encodedParts = new byte[][]{encodedPart1, encodedPart2, encodedPart3, encodedPart4, encodedPart5,
            encodedPart6, encodedPart7, encodedPart8, encodedPart9, encodedPart10, encodedPart11, encodedPart12};

    public byte[] encodedTail = new byte[]{113, 37, 114, 118, 34, 113, 114, 112, 33, 38, 117};

    public final String base64PublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt3zrJfm2DOFWiks/xqS568NOAZIfB8XvgG+YLJttnZNRUZUASUIoBDqV9feqavMXVcJlExMuE7M3u1T5ZFTnIEaFj9heQvRYVmbbydT5M2+KP8BCQm53Ub6ZqwNiKIvc03DbMLBP7tdrBBUzxKO3rcX+UtKx+LYj1SQXFmI3hJdMGZQE0FyRsiytwuAtDSWk31Fl5XVwPDVlrG8d5plBYkLSsQFF4GWN2BN7SJyhE+3lkBOnJLkLRuRvQFKW5w/Njh4ReKGdaRyT54F4tzo5k9XIZooxG778gktvkoCZJjX2YIwwe5rVKYS1obMrwawk+SSKkEwb7gYJRXtN0m8hjQIDAQAB";

    /**
     * Assigned asynchronously on the main thread by connectBilling and destroyed and nulled by
     * release, so it can be null right after connectBilling returns.
     */
    public BillingManager billingManager;

    /** 服务端返回的订单 ID */
    public String orderId;

    /** Google Play 购买凭证 Token */
    public String purchaseToken;

    /** 当前待购买商品的产品 ID */
    public String productId;

    /** 最近一次支付成功的购买 Token，避免重复通知服务端 */
    public String lastConsumedToken;

    /** 当前待购买的商品价格 */
    public String amount;

    /** 当前是否正在处理购买请求（防止并发购买） */
    public volatile boolean purchasing;

    /** 当前 SKU 与价格的映射表 */
    @NonNull
    public Map<String, String> skuPrices = new HashMap<>();

    /** 产品类型: true=订阅(subs), false=一次性(inapp) */
    public boolean subscription;

    /** 产品类型标识，传给 initiatePurchaseFlow */
    public String productType;

    /** 当前支付失败重试次数 */
    public byte retryCount = 1;

    /** 外部支付结果监听器 */
    public PayResultListener listener;

    /**
     * Each static setter stores the value on the given instance and returns it unchanged, so a
     * caller can assign and use the value in one expression.
     */
    public static String setPurchaseToken(GooglePlayPayManager instance, String purchaseToken) {
        instance.purchaseToken = purchaseToken;
        return purchaseToken;
    }

    public static boolean setSubscription(GooglePlayPayManager instance, boolean subscription) {
        instance.subscription = subscription;
        return subscription;
    }

    public static String setProductId(GooglePlayPayManager instance, String productId) {
        instance.productId = productId;
        return productId;
    }

    public static String setAmount(GooglePlayPayManager instance, String amount) {
        instance.amount = amount;
        return amount;
    }

    public static boolean setPurchasing(GooglePlayPayManager instance, boolean purchasing) {
        instance.purchasing = purchasing;
        return purchasing;
    }

    /**
     * billingReady and connecting are static, so these setters change the flags seen by every
     * instance.
     */
    public static boolean setBillingReady(boolean billingReady) {
        GooglePlayPayManager.billingReady = billingReady;
        return billingReady;
    }

    public static boolean setConnecting(boolean connecting) {
        GooglePlayPayManager.connecting = connecting;
        return connecting;
    }

    public static BillingManager getBillingManager(GooglePlayPayManager instance) {
        return instance.billingManager;
    }

    /**
     * Returns the live skuPrices map itself, so changes made by the caller show up here and are
     * wiped by release.
     */
    public static Map getSkuPrices(GooglePlayPayManager instance) {
        return instance.skuPrices;
    }

    public static String getProductId(GooglePlayPayManager instance) {
        return instance.productId;
    }

    public static String getAmount(GooglePlayPayManager instance) {
        return instance.amount;
    }

    public static String getPayChannel(GooglePlayPayManager instance) {
        return instance.payChannel;
    }

    /**
     * Static bridge to the private onConsumeFailed, letting code outside this class report a
     * consume or acknowledge response code.
     */
    public static void onConsumeFailed(GooglePlayPayManager instance, String purchaseToken, int code) {
        instance.onConsumeFailed(purchaseToken, code);
    }

    public static boolean isSubscription(GooglePlayPayManager instance) {
        return instance.subscription;
    }

    public static String getPurchaseToken(GooglePlayPayManager instance) {
        return instance.purchaseToken;
    }

    /** 设置外部支付结果监听器 */
    public void setListener(PayResultListener listener) {
        this.listener = listener;
    }

    /**
     * 连接 BillingManager：未连接且不在连接中时，在主线程创建 BillingManager。
     */
    public void connectBilling() {
        // connecting is set before the post, so a second call that arrives before the main thread
        // runs the task does not build a second BillingManager.
        if (!billingReady && !connecting) {
            connecting = true;
            // The manager is built with the key from getPublicKey and a BillingListener bound to
            // this instance; until the posted task runs, billingManager keeps its previous value.
            APP.postToMainThread(() -> billingManager = new BillingManager(
                    APP.getAppContext(),
                    getPublicKey(),
                    new BillingListener(this)));
        }
    }

    /** 释放 BillingManager 资源并清理状态 */
    public void release() {
        // Order state is reset first, then both static flags are cleared so the next
        // connectBilling starts a fresh connection instead of being blocked by a leftover
        // connecting flag.
        resetState();
        billingReady = false;
        connecting = false;
        listener = null;
        // Destroying and nulling the manager makes refreshPurchases and launchPurchase treat the
        // service as disconnected and reconnect.
        if (billingManager != null) {
            billingManager.destroy();
            billingManager = null;
        }
        skuPrices.clear();
    }

    /** 当前是否有支付流程正在进行 */
    public boolean isPurchasing() {
        return purchasing;
    }

    /** 隐藏加载提示框 */
    public void dismissProgress() {
        APP.hideProgressDialog();
    }

    /**
     * 重置订单相关状态字段，不清除 skuPrices。
     */
    public void resetState() {
        // Fields become empty strings rather than null, so the StringUtil emptiness checks
        // elsewhere read them as unset; retryCount, purchasing, listener and lastConsumedToken are
        // left as they are.
        orderId = "";
        productId = "";
        purchaseToken = "";
        productType = "";
        amount = "";
        subscription = false;
    }

    /**
     * 清除当前订单状态，刷新购买记录，并补偿本地失败记录。
     */
    public void recoverState() {
        // refreshPurchases may reconnect instead of querying; restoreFailedPayInfos then
        // re-reports every unexpired saved token, whatever its SKU.
        resetState();
        refreshPurchases();
        restoreFailedPayInfos();
    }

    private void consumePurchase(@NonNull String purchaseToken) {
        // consumeAsync is handed the token only when a manager exists; otherwise only an analytics
        // event is logged and the token stays unconsumed.
        if (null != billingManager) {
            billingManager.consumeAsync(purchaseToken);
        } else {
            BEvent.logPayFailedInfoByFba("csm_asyc_null");
        }
    }

    /**
     * 确认订阅类商品的购买，并以返回码继续处理。
     */
    private void acknowledgePurchase(@NonNull String purchaseToken) {
        AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        // The acknowledge response code goes into onConsumeFailed, the same path as consume
        // results, so a non-zero code is logged and the token may be reported to the server again.
        billingManager.acknowledgePurchase(acknowledgeParams, billingResult -> {
            onConsumeFailed(purchaseToken, billingResult.getResponseCode());
        });
    }

    /** 查询购买记录；未连接时重新连接 BillingManager */
    public void refreshPurchases() {
        // A connected service whose billingReady flag is still false does nothing here; a missing
        // or disconnected service clears the flag and asks connectBilling to reconnect, which it
        // skips while a connection is under way.
        if (null != billingManager && billingManager.isServiceConnected()) {
            if (billingReady) {
                billingManager.queryPurchases();
            }
        } else {
            billingReady = false;
            connectBilling();
        }
    }

    /** 拉取并重试本地缓存的失败支付信息 */
    public void restoreFailedPayInfos() {
        String failedPayInfo = SPHelper.getInstance().getString(FAILED_PAY_INFO_KEY, "");
        // A parse failure or any other exception is swallowed, leaving the stored string as it
        // was.
        try {
            if (StringUtil.isNotEmpty(failedPayInfo)) {
                JSONObject json = new JSONObject(failedPayInfo);
                Iterator<String> it = json.keys();
                boolean removed = false;
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject obj = json.optJSONObject(key);
                    if (null != obj) {
                        if (isExpired(obj)) {
                            // Removing through the keys iterator deletes the entry from the JSON
                            // object itself, so the rewrite below drops expired records.
                            it.remove();
                            removed = true;
                            continue;
                        }
                        String sku = obj.optString("sku");
                        String amount = obj.optString("amount");
                        boolean isRenew = obj.optBoolean("isRenew");
                        // Each remaining entry starts its own server request, and the progress
                        // dialog is shown again for each; entries leave storage only when
                        // notifyServer gets a success or a final error code.
                        reportPurchase(sku, key, amount, isRenew);

                        APP.showProgressDialogEx(APP.getString(R.string.online_back_restore), false);
                    }
                }
                // Storage is rewritten only when something expired, since re-reported entries stay
                // saved until notifyServer removes them.
                if (removed) {
                    SPHelper.getInstance().setString(FAILED_PAY_INFO_KEY, json.toString());
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * 拉取并重试当前商品对应的失败支付信息。
     *
     * @return true 表示已找到失败支付信息并触发重试，false 表示没有本地记录
     */
    private boolean restoreFailedPurchase() {
        // Matching is by SKU, so without a current productId there is nothing to look up and a new
        // purchase may start.
        if (StringUtil.isEmpty(productId)) {
            return false;
        }
        String failedPayInfo = SPHelper.getInstance().getString(FAILED_PAY_INFO_KEY, "");
        try {
            if (StringUtil.isNotEmpty(failedPayInfo)) {
                JSONObject json = new JSONObject(failedPayInfo);
                Iterator<String> it = json.keys();
                boolean removed = false;
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject obj = json.optJSONObject(key);
                    if (null != obj) {
                        if (isExpired(obj)) {
                            it.remove();
                            removed = true;
                            continue;
                        }
                        String sku = obj.optString("sku");
                        // The first entry whose sku equals the current productId is re-reported;
                        // returning here skips the write-back below, so expirations found earlier
                        // in this pass are kept in storage only when no entry matches.
                        if (productId.equals(sku)) {
                            String amount = obj.optString("amount");
                            boolean isRenew = obj.optBoolean("isRenew");
                            // The saved token becomes the current purchaseToken for this purchase
                            // attempt.
                            setPurchaseToken(this, key);
                            reportPurchase(sku, key, amount, isRenew);
                            APP.showProgressDialogEx(APP.getString(R.string.online_back_restore), false);
                            return true;
                        }
                    }
                }
                if (removed) {
                    SPHelper.getInstance().setString(FAILED_PAY_INFO_KEY, json.toString());
                }
            }
        } catch (Exception exception) {
        }
        // false also covers empty storage, no matching SKU and parse errors, letting
        // launchPurchase go on to a new billing flow.
        return false;
    }

    /** 检查失败记录是否已过期 (超过 30 分钟), 过期则应清除 */
    private boolean isExpired(JSONObject itemJson) {
        if (null == itemJson) {
            return false;
        }
        long lastTime = itemJson.optLong("lastTime");
        // optLong gives 0 for a missing lastTime, so such an entry counts as expired. With
        // EXPIRE_MS of 1,800,000, an entry saved at t=0 is kept at t=1,800,000 and dropped at
        // t=1,800,001. A null item is never treated as expired.
        return (System.currentTimeMillis() - lastTime) > EXPIRE_MS;
    }

    private void removeFailedPayInfo(String purchaseToken) {
        if (StringUtil.isEmpty(purchaseToken)) {
            return;
        }
        String failedPayInfo = SPHelper.getInstance().getString(FAILED_PAY_INFO_KEY, "");
        try {
            if (StringUtil.isNotEmpty(failedPayInfo)) {
                JSONObject json = new JSONObject(failedPayInfo);
                // JSONObject.remove returns the removed value or null, so storage is rewritten
                // only when the token was actually there.
                Object removed = json.remove(purchaseToken);
                if (removed != null) {
                    SPHelper.getInstance().setString(FAILED_PAY_INFO_KEY, json.toString());
                }
            }
        } catch (Exception exception) {
        }
    }

    private void saveFailedPayInfo(String productId, String purchaseToken, String amount, boolean isRenew) {
        // Without SKU, token and amount nothing is saved, so such a failure cannot be retried from
        // storage later.
        if (StringUtil.isEmpty(productId) || StringUtil.isEmpty(purchaseToken) || StringUtil.isEmpty(amount)) {
            return;
        }
        String failedPayInfo = SPHelper.getInstance().getString(FAILED_PAY_INFO_KEY, "");
        try {
            JSONObject json;
            if (StringUtil.isEmpty(failedPayInfo)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(failedPayInfo);
            }

            // An entry already saved for this token is kept as is, so its original lastTime holds
            // and repeated failures do not push back the 30-minute expiry.
            JSONObject existingObj = json.optJSONObject(purchaseToken);
            if (null != existingObj) {
                return;
            }

            JSONObject itemJson = new JSONObject();
            itemJson.put("sku", productId);
            itemJson.put("amount", amount);
            itemJson.put("isRenew", isRenew);
            itemJson.put("lastTime", System.currentTimeMillis());
            json.put(purchaseToken, itemJson);
            SPHelper.getInstance().setString(FAILED_PAY_INFO_KEY, json.toString());
        } catch (Exception exception) {
        }
    }

    /**
     * 购买入口，订阅类商品走 subs，一次性商品走 inapp。
     *
     * @param subscription 是否为订阅类商品
     * @param productId    商品 SKU
     * @param amount       商品价格
     */
    public void purchase(boolean subscription, String productId, String amount) {
        // Returns when Util.doubleClickFilter returns true; like the checks below, this leaves the
        // current state untouched, so a purchase in progress blocks a new one.
        if (Util.doubleClickFilter(0L)) {
            return;
        }
        if (StringUtil.isEmpty(productId) || StringUtil.isEmpty(amount) || purchasing) {
            return;
        }
        try {
            resetState();
            this.subscription = subscription;
            this.productId = productId;
            this.amount = amount;
            // The price is also remembered per SKU in skuPrices, which only release clears.
            skuPrices.put(productId, amount);
            // productType is the string handed to initiatePurchaseFlow: "subs" for subscriptions,
            // "inapp" otherwise.
            productType = subscription ? "subs" : "inapp";
            launchPurchase();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /** 启动购买流程：优先查找并重试本地失败记录，若无记录则发起新购买 */
    private void launchPurchase() {
        // Each launch restarts the counter at 1, so retryPurchase saves the failure record on the
        // first failed report of this attempt.
        retryCount = 1;
        // A saved, unconfirmed token for the same SKU is re-reported instead of starting another
        // billing flow.
        if (restoreFailedPurchase()) {
            return;
        }
        // When the connection is not ready, the user only sees a toast; no reconnect is attempted
        // here, unlike the disconnected branch below.
        if (!billingReady) {
            APP.showToast(R.string.recharge_no_gp_service_tip);
            return;
        }
        if ((null != billingManager) && billingManager.isServiceConnected()) {
            APP.showProgressDialogEx(" ", false);
            // purchasing is cleared again in the notifyServer callback, or there when SKU or token
            // are missing.
            purchasing = true;
            billingManager.initiatePurchaseFlow(productId, productType);
            refreshPurchases();
        } else {
            billingReady = false;
            connectBilling();
        }
    }

    public void reportPurchase(String productId, String purchaseToken, String amount, boolean isRenew) {
        notifyServer(productId, purchaseToken, amount, isRenew, true);
    }

    /**
     * 购买成功后通知后端服务器完成订单校验和物品发放。
     * <p>
     * 流程：提取参数（为空时取本地保存的上次购买信息）→ 显示加载 → POST 到 notify 接口 → 解析响应 → 回调结果。
     * 网络请求失败或服务端返回错误时，保存到本地并延迟重试。
     *
     * @param productId  商品 ID
     * @param token      购买 Token
     * @param amount     商品价格
     * @param isRenew    是否续费
     * @param needTip    是否显示"支付处理中"加载提示
     */
    public void notifyServer(String productId, String token, String amount, boolean isRenew, boolean needTip) {
        // Missing arguments are filled from the last purchase saved in AppPrefs, and using any
        // stored value also loads the stored isRenew. Example: a call with a SKU but an empty
        // token takes only the token and isRenew from storage. The amount falls back to "1" when
        // none is stored.
        boolean useCache = false;
        if (StringUtil.isEmpty(productId)) {
            useCache = true;
            productId = AppPrefs.INSTANCE.getString("LAST_GOOGLE_PURCHASE_SKU", "");
        }
        if (StringUtil.isEmpty(token)) {
            useCache = true;
            token = AppPrefs.INSTANCE.getString("LAST_GOOGLE_PURCHASE_TOKEN", "");
        }
        if (StringUtil.isEmpty(amount)) {
            useCache = true;
            amount = AppPrefs.INSTANCE.getString("LAST_GOOGLE_PURCHASE_AMOUNT", "1");
        }
        if (useCache) {
            isRenew = AppPrefs.INSTANCE.getBoolean("LAST_GOOGLE_PURCHASE_IS_RENEW", false);
        }
        // Only SKU and token are required, since the amount always has a fallback by this point.
        if (StringUtil.isEmpty(productId) || StringUtil.isEmpty(token)) {
            BEvent.logPayFailedInfoByFba("sku_null");
            purchasing = false;
            APP.hideProgressDialog();
            return;
        }
        if (needTip) {
            APP.showProgressDialogEx(APP.getString(R.string.progressing), false);
        }
        // Final copies let the asynchronous response handler use the values resolved above.
        final String finalSku = productId;
        final String finalToken = token;
        final String finalAmount = amount;
        final boolean finalIsRenew = isRenew;
        Map<String, String> map = new HashMap<>();
        map.put("fee_id", finalSku);
        map.put("token", finalToken);
        map.put("fee", finalAmount);
        map.put("pkg_name", APP.getPackageName());
        RequestUtil.onPostData("https://api.bookapp.example/account/charge/googleplay/notify", map,
                (tag, status, data) -> {
            // purchasing is cleared for every response before the status is checked; statuses
            // other than 5 and 0 do nothing more.
            purchasing = false;
            // 5 为请求成功，0 为请求失败
            if (status == 5) {
                // code starts at -1, so an unparsable response lands in the retry branch below.
                int code = -1;
                boolean success = false;
                String amountLocal = "";
                try {
                    JSONObject json = new JSONObject((String) data);
                    code = json.optInt("code");
                    JSONObject bodyObj = json.optJSONObject("body");
                    if (0 == code && null != bodyObj) {
                        orderId = bodyObj.optString("order_id");
                        amountLocal = bodyObj.optString("amount");
                        success = StringUtil.isNotEmpty(orderId);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    if (!success) {
                        // Codes 8, 2, 3 and 400007 are final: the saved record is deleted and no
                        // retry follows. 400007 only hides the progress dialog, with no result
                        // callback. The other three report CONSUM_FAIL, which also consumes or
                        // acknowledges the token.
                        if (8 == code || 2 == code || 400007 == code || 3 == code) {
                            if (400007 == code) {
                                dismissProgress();
                            } else {
                                handlePayResult(PayResult.CONSUM_FAIL, finalToken, finalIsRenew);
                                BEvent.logPayFailedInfoByFba("nt_fail_" + code);
                            }
                            removeFailedPayInfo(finalToken);
                        } else {
                            // Any other failure retries. With MAX_RETRIES 3, failures at
                            // retryCount 1, 2 and 3 each schedule another report 2 s later. A
                            // failure at retryCount 4 reports CONSUM_FAIL, and retryPurchase then
                            // schedules nothing.
                            if (isRetryExhausted()) {
                                handlePayResult(PayResult.CONSUM_FAIL, finalToken, finalIsRenew);
                                BEvent.logPayFailedInfoByFba("nt_fail_" + code);
                            }
                            retryPurchase(finalSku, finalToken, finalAmount, finalIsRenew);
                        }
                    }
                }
                // On success the counter is reset, the result is handled, revenue is tracked with
                // the amount the server returned, and the saved record is deleted.
                if (success) {
                    retryCount = 1;
                    handlePayResult(PayResult.SUCCESS, finalToken, finalIsRenew);
                    trackRevenue(orderId, amountLocal);
                    removeFailedPayInfo(finalToken);
                }
            } else if (status == 0) {
                // A failed request always calls retryPurchase, which does nothing once retryCount
                // exceeds MAX_RETRIES, so after the retries run out only CONSUM_FAIL is reported.
                if (isRetryExhausted()) {
                    handlePayResult(PayResult.CONSUM_FAIL, finalToken, finalIsRenew);
                    BEvent.logPayFailedInfoByFba("nt_fail_ht_er");
                    retryPurchase(finalSku, finalToken, finalAmount, finalIsRenew);
                } else {
                    retryPurchase(finalSku, finalToken, finalAmount, finalIsRenew);
                }
            }
        });
    }

    /** 上报 AppsFlyer af_purchase 收入事件 */
    public void trackRevenue(String productId, String amount) {
        // Skipped in the dev flavour.
        if (Util.isDevFlavour()) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<>();
            // Float.parseFloat throws on an empty or non-numeric amount; the exception is caught,
            // so no event is sent.
            map.put("af_revenue", Float.parseFloat(amount));
            map.put("af_content_type", "inapp");
            map.put("af_content_id", productId);
            map.put("af_currency", "USD");
            map.put("af_quantity", 1);
            AppsFlyerLib.getInstance().logEvent(APP.getAppContext(), "af_purchase", map);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 支付结果处理: 提示结果、管理 Token、调用外部 listener。
     * <p>
     * 成功时: 发送成功事件 → Toast → 订阅商品发送 E_SUBS_SUCC → 延迟 3s 重新查询购买记录 → 记录 Token。
     * 失败时: 根据续费标记决定 acknowledge 或 consume。
     * 统一隐藏进度框 → 调用外部 listener。
     */
    private void handlePayResult(PayResult result, String token, boolean isRenew) {
        if (result == PayResult.SUCCESS) {
            EventBusUtil.postSubsSuccEvent();
            APP.showToast(R.string.vip_buy_succ);
            if (subscription) {
                EventBusUtil.register("E_SUBS_SUCC");
            }
            // 延迟 3 秒刷新购买记录
            APP.postTaskDelayed(() -> refreshPurchases(), 3000L);
            // onConsumeFailed compares against this token and will not report it to the server
            // again.
            lastConsumedToken = token;
        } else {
            // 支付失败: 根据续费标记选择 acknowledge 或 consume
            APP.showToast(R.string.vip_buy_fail);
            // Renewals are acknowledged, and the result comes back through onConsumeFailed; other
            // tokens are consumed.
            if (isRenew) {
                acknowledgePurchase(token);
            } else {
                consumePurchase(token);
            }
        }

        APP.hideProgressDialog(); // 隐藏进度条

        // 回调外部注册的 PayResultListener
        if (listener != null) {
            PayResultListener l = this.listener;
            // orderId is whatever the last server response set, or empty after resetState.
            l.onPayResult(result, orderId);
        }
    }

    /**
     * 发送支付结果消息 (Message ID 660)。
     */
    private void reportResult(PayResult result) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            // The result is sent as its enum ordinal, so reordering PayResult changes the number
            // receivers get.
            json.put("result", result.ordinal());
            APP.sendObjectMessage(660, json);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    // MARK: - 继承方法实现

    /** @deprecated 请使用 {@link #purchase(boolean, String, String)} */
    @Deprecated
    @Override
    public boolean initFromJson(JSONObject json) {
        try {
            // Only fills in the purchase fields and returns true; the purchase itself starts when
            // execute is called afterwards. Unlike purchase, it neither resets state nor updates
            // skuPrices.
            if ((!billingReady) || Util.doubleClickFilter(0L)) {
                return false;
            }
            LOG.logInfoDefault(" data:  " + json.toString());
            productId = json.getString("ProductId");
            if (StringUtil.isEmpty(productId)) {
                return false;
            }
            subscription = false;
            // The price is taken from the SKU text itself; see parseAmount.
            amount = parseAmount(productId);
            productType = "inapp";
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    /** @deprecated 请使用 {@link #purchase(boolean, String, String)} */
    @Deprecated
    @Override
    public void execute() {
        // Uses the productId, amount and productType left by initFromJson.
        launchPurchase();
    }

    // MARK: - 工具方法

    private String parseAmount(String sku) {
        if (StringUtil.isNotEmpty(sku)) {
            // Takes the text after the last underscore and turns every 'd' into a decimal point:
            // "coin_9d99" gives "9.99", and a SKU without underscores is converted whole. A SKU
            // made only of underscores splits into an empty array and yields "".
            String[] parts = sku.split("_");
            if (parts.length > 0) {
                return parts[parts.length - 1].replace("d", ".");
            }
        }
        return "";
    }

    /**
     * 是否已超过重试上限。
     */
    private boolean isRetryExhausted() {
        return retryCount > MAX_RETRIES;
    }

    private void retryPurchase(String productId, String purchaseToken, String amount, boolean isRenew) {
        // The record is saved only on the first failure, so its lastTime marks when the failures
        // began.
        if (retryCount == 1) {
            saveFailedPayInfo(productId, purchaseToken, amount, isRenew);
        }
        // retryCount is incremented inside the delayed task, not now, so checks made in between
        // still see the current count.
        if (retryCount <= MAX_RETRIES) {
            APP.postToMainThreadDelayed(() -> {
                retryCount += 1;
                reportPurchase(productId, purchaseToken, amount, isRenew);
            }, RETRY_DELAY_MS);
        }
    }

    /** 消费/确认回调处理: 记录失败码，Token 有效且不是最近成功的 Token 时重新通知服务端 */
    private void onConsumeFailed(String purchaseToken, int code) {
        // code is the consume or acknowledge response; 0 is not logged, but processing still goes
        // on.
        this.purchaseToken = purchaseToken;
        if (code != 0) {
            BEvent.logPayFailedInfoByFba("csm_fail_" + code);
        }
        if (StringUtil.isEmpty(purchaseToken)) {
            BEvent.logPayFailedInfoByFba("csm_fail_tk_null");
        }
        // Stops once retryCount reaches MAX_RETRIES + 2, that is 5. The counter is shared with
        // notifyServer retries, so earlier server retries leave fewer attempts here.
        if ((retryCount > MAX_RETRIES + 1)) {
            return;
        }
        // Re-notifies the server with the current productId and amount, passing the subscription
        // flag as isRenew and showing no progress tip.
        if (StringUtil.isNotEmpty(purchaseToken) && !purchaseToken.equals(lastConsumedToken)) {
            notifyServer(productId, this.purchaseToken, amount, subscription, false);
        }
        // The counter goes up even when nothing was sent.
        retryCount += 1;
    }

    /** 查询 BillingManager 是否已可用 */
    public boolean isBillingReady() {
        return billingReady;
    }

    // MARK: - XOR 解码

    /**
     * 对字节数组逐字节异或解码。
     */
    private String xorDecode(byte[] encoded, int xorKey) {
        byte[] decoded = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = (byte) (encoded[i] ^ xorKey);
        }
        return new String(decoded);
    }

    /**
     * 获取 Google Play Billing 公钥。
     */
    private String getPublicKey() {
        // This key is passed to the BillingManager in connectBilling.
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt3zrJfm2DOFWiks/xqS568NOAZIfB8XvgG+YLJttnZNRUZUASUIoBDqV9feqavMXVcJlExMuE7M3u1T5ZFTnIEaFj9heQvRYVmbbydT5M2+KP8BCQm53Ub6ZqwNiKIvc03DbMLBP7tdrBBUzxKO3rcX+UtKx+LYj1SQXFmI3hJdMGZQE0FyRsiytwuAtDSWk31Fl5XVwPDVlrG8d5plBYkLSsQFF4GWN2BN7SJyhE+3lkBOnJLkLRuRvQFKW5w/Njh4ReKGdaRyT54F4tzo5k9XIZooxG778gktvkoCZJjX2YIwwe5rVKYS1obMrwawk+SSKkEwb7gYJRXtN0m8hjQIDAQAB";
    }

    private String getAccountId() {
        return "5993870412975";
    }
}
