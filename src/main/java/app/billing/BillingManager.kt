/*
 * Google Play billing behind BillingProvider. Orders are created on the server first (PurchaseFlow);
 * Google orders then go through the Play purchase screen, PayPal and PayerMax through their web
 * cashiers. Every outcome reaches the screens through purchaseResultFlow: a final result is a
 * Failed state whose status isSuccess() when the server reports the order paid. Prices fetched
 * from Play fill LocalCurrencyCache.
 */
package app.billing

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.billing2.OrderResult
import app.billing2.OrderStatus
import appcontext.AppContextHolder
import billing.BillingProvider
import billing.InnerProductDetailsResult
import billing.Product
import billing.PurchaseState
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.torbedor.googlebilling.local.LocalCurrencyCache
import com.torbedor.googlebilling.repo.OrderRepo
import com.torbedor.googlebilling.third.PayerMaxBillingManager
import com.torbedor.googlebilling.third.PaypalBillingManager
import com.torbedor.readnovel.billing.api.ExchangeRate
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import log.Logger
import purchase.PurchaseResultLiveData
import tech.event.PurchaseResultTechEvent
import billing.BillingResult as PayResult
import com.android.billingclient.api.BillingResult as PlayResult

class BillingManager : BillingProvider, PurchasesUpdatedListener {

    companion object {
        private const val TAG = "BillingManager"
        private const val LOOP_TIMES = 5
        private const val LOOP_INTERVAL = 2000L
    }

    val purchaseResultFlow = MutableStateFlow<PurchaseState>(PurchaseState.Idle())
    override val purchaseResult: PurchaseResultLiveData = purchaseResultFlow

    var billingClient: BillingClient? = null
    val payerMaxBillingManager = PayerMaxBillingManager(this)
    val paypalBillingManager = PaypalBillingManager(this)

    private val scope = MainScope()
    private val connectLock = Mutex()
    private val productDetailsCache = HashMap<String, ProductDetails>()

    override var baseGearPrice: Float
        get() = LocalCurrencyCache.googleBaseGearPrice
        set(value) {
            LocalCurrencyCache.googleBaseGearPrice = value
        }

    private suspend fun connect(context: Context): PlayResult = connectLock.withLock {
        val ready = billingClient
        if (ready != null && ready.isReady) {
            return PlayResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
        }
        val client = BillingClient.newBuilder(context.applicationContext).setListener(this)
            .enablePendingPurchases().build()
        billingClient = client
        val deferred = CompletableDeferred<PlayResult>()
        withContext(Dispatchers.Main) { client.startConnection(ConnectionListener(deferred, this@BillingManager)) }
        val result = deferred.await()
        if (result.responseCode != BillingResponseCode.OK) {
            client.endConnection()
            billingClient = null
        }
        result
    }

    private fun formattedPrice(details: ProductDetails): String? =
        details.oneTimePurchaseOfferDetails?.formattedPrice
            ?: details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice

    private fun currencyCode(details: ProductDetails): String? =
        details.oneTimePurchaseOfferDetails?.priceCurrencyCode
            ?: details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.priceCurrencyCode

    /** type 3 and 5 are subscriptions, 1 (and the base gear 1111) one-time products. */
    private suspend fun queryProductDetails(productIds: List<String>, type: Int): List<ProductDetails> {
        val client = billingClient ?: return emptyList()
        val productType = if (type == 3 || type == 5) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
        val params = QueryProductDetailsParams.newBuilder().setProductList(productIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
        }).build()
        val list = suspendCancellableCoroutine { continuation ->
            client.queryProductDetailsAsync(params, ProductDetailsListener(continuation, this))
        }
        for (details in list) {
            productDetailsCache[details.productId] = details
            formattedPrice(details)?.let { LocalCurrencyCache.localCurrencyDetailMap[details.productId] = it }
        }
        return list
    }

    fun logProductDetails(productDetails: ProductDetails) {
        Logger.i(TAG, "商品 ${productDetails.productId} ${formattedPrice(productDetails)} ${currencyCode(productDetails)}")
    }

    override suspend fun prefetchProductDetails(activity: Context, productID: List<String>, type: Int): InnerProductDetailsResult {
        val connection = connect(activity)
        if (connection.responseCode != BillingResponseCode.OK) {
            return InnerProductDetailsResult(emptyList(), PayResult.googleServiceStatus(connection.responseCode))
        }
        val list = queryProductDetails(productID, type)
        // 1111 is the base gear: its local price gives the exchange rate against baseGearPrice.
        if (type == 1111) {
            list.firstOrNull()?.let { LocalCurrencyCache.onGoogleLocalCurrencyInit(formattedPrice(it), currencyCode(it)) }
        }
        return InnerProductDetailsResult(list, if (list.isEmpty()) PayResult.BILLING_PRODUCT_LIST_EMPTY else null)
    }

    override suspend fun startPurchase(activity: FragmentActivity?, product: Product?): PayResult {
        PurchaseFlow(activity, product, this)()
        return (purchaseResultFlow.value as? PurchaseState.Failed)?.status ?: PayResult.ORDER_WAITING
    }

    private fun fail(status: PayResult) {
        purchaseResultFlow.value = PurchaseState.Failed(status, 36)
        onPurchaseFail()
    }

    suspend fun startPurchaseFlow(activity: FragmentActivity, product: Product, order: OrderResult) {
        val connection = connect(activity)
        if (connection.responseCode != BillingResponseCode.OK) {
            fail(PayResult.googleServiceStatus(connection.responseCode))
            return
        }
        val details = productDetailsCache[product.productId]
            ?: queryProductDetails(listOf(product.productId), product.gearType).firstOrNull()
        if (details == null) {
            fail(PayResult.BILLING_PRODUCT_DETAIL_FAILED)
            return
        }
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        if (product.productTypeWithString() == "subs") {
            val offers = details.subscriptionOfferDetails
            val offer = offers?.firstOrNull { it.basePlanId == product.subBasePlanId } ?: offers?.firstOrNull()
            if (offer == null) {
                fail(PayResult.SUBSCRIBE_OFFER_TOKEN_EMPTY)
                return
            }
            productParams.setOfferToken(offer.offerToken)
        }
        // The order id travels as the profile id; PurchaseSuccessHandler reads it back from there.
        val orderId = order.id ?: ""
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productParams.build()))
            .setObfuscatedAccountId(order.profileId ?: orderId)
            .setObfuscatedProfileId(orderId)
            .build()
        val client = billingClient ?: return fail(PayResult.googleServiceStatus(BillingResponseCode.SERVICE_DISCONNECTED))
        withContext(Dispatchers.Main) { LaunchBillingFlow(client, activity, params, this@BillingManager)() }
    }

    override fun onPurchasesUpdated(result: PlayResult, purchases: MutableList<Purchase>?) {
        Logger.d(TAG, "onPurchasesUpdated $result")
        if (result.responseCode == BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
            scope.launch { PurchaseSuccessHandler(purchases, this@BillingManager)() }
        } else {
            fail(PayResult.billingResp(result.responseCode, result.debugMessage))
        }
    }

    suspend fun notifyServerOrder(purchases: List<Purchase>): Boolean {
        return try {
            OrderRepo().notify(purchases)
            reportPurchaseResult(purchases, "success", "google")
            true
        } catch (e: Exception) {
            Logger.e(TAG, "notify failed", e)
            reportPurchaseResult(purchases, "failed", "google")
            fail(PayResult.ORDER_NOTIFY_FAILED)
            false
        }
    }

    fun reportPurchaseResult(purchases: List<Purchase>, result: String, source: String) {
        for (purchase in purchases) {
            PurchaseResultTechEvent(
                source, "Google Pay", null, null, null, purchase.products.firstOrNull(), result,
                purchase.accountIdentifiers?.obfuscatedProfileId, null, purchase.accountIdentifiers?.obfuscatedAccountId, "36",
            ).report()
        }
    }

    /** Polls the server until it reports the order paid, or gives up leaving the order pending. */
    suspend fun startLoopOrder(orderId: String?, payMethodName: String, payMethodType: Int) {
        if (orderId.isNullOrEmpty()) {
            purchaseResultFlow.value = PurchaseState.Failed(PayResult.ORDER_ID_EMPTY, payMethodType)
            onPurchaseFail(false)
            return
        }
        for (i in 1..LOOP_TIMES) {
            val status = OrderStatusQuery(orderId)() as? OrderStatus
            if (status?.isSuccess() == true) {
                PurchaseResultTechEvent("success", orderId, payMethodName, payMethodType.toString(), i).report()
                purchaseResultFlow.value = PurchaseState.Failed(PayResult.ORDER_STATUS_OK, payMethodType)
                return
            }
            delay(LOOP_INTERVAL)
        }
        PurchaseResultTechEvent("unknown", orderId, payMethodName, payMethodType.toString(), LOOP_TIMES).report()
        purchaseResultFlow.value = PurchaseState.Failed(PayResult.ORDER_STATUS_UNKNOWN, payMethodType)
    }

    /** A failed Google purchase may leave a paid order behind (e.g. already owned): look for it. */
    override fun onPurchaseFail(auto: Boolean) {
        Logger.d(TAG, "onPurchaseFail auto = $auto")
        if (auto) startOrderCompensation(AppContextHolder.getContext())
    }

    /** Sends purchases Play holds but the server never acknowledged to the server again. */
    override fun startOrderCompensation(context: Context) {
        scope.launch {
            if (connect(context).responseCode != BillingResponseCode.OK) return@launch
            val client = billingClient ?: return@launch
            val unfinished = ArrayList<Purchase>()
            for (type in listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)) {
                val params = QueryPurchasesParams.newBuilder().setProductType(type).build()
                val list = suspendCancellableCoroutine { continuation ->
                    client.queryPurchasesAsync(params) { result, purchases ->
                        continuation.resume(if (result.responseCode == BillingResponseCode.OK) purchases else emptyList(), null)
                    }
                }
                list.filterTo(unfinished) { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }
            }
            if (unfinished.isNotEmpty()) CompensateOrderHandler(unfinished, this@BillingManager)()
        }
    }

    override fun getThirdLocalConfig(): List<ExchangeRate> = LocalCurrencyCache.getThirdLocalConfig()

    override fun checkLocalCurrency(): Map<String, String?> = HashMap(LocalCurrencyCache.localCurrencyDetailMap)

    override fun getLocalCurrency(): Map<String, String?> = checkLocalCurrency()

    override fun getLocalConfigForDebug(): Pair<String, String> = LocalCurrencyCache.getLocalConfigForDebug()

    override fun getGoogleLocalConfig(): Pair<Float, String?> = LocalCurrencyCache.getGoogleLocalConfig()
}
