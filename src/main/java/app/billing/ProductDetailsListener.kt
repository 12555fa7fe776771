/*
 * Turns a product-details query callback into a resume of continuation. An OK response resumes
 * with the returned list, and any other code resumes with an empty list, so callers cannot tell a
 * failed query from one that found no products.
 */
package app.billing

import app.config3.AppBuildInfo
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import kotlinx.coroutines.CancellableContinuation
import log.Logger

internal class ProductDetailsListener(
    private val continuation: CancellableContinuation<List<ProductDetails>>,
    private val billingManager: BillingManager,
) : ProductDetailsResponseListener {

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>,
    ) {
        Logger.d("BillingManager", "查询商品详情回调 $billingResult")
        // If continuation is no longer active, the callback is ignored and nothing is resumed.
        if (continuation.isActive) {
            if (billingResult.responseCode == BillingResponseCode.OK) {
                // Per-product logging through logProductDetails runs only in builds where
                // AppBuildInfo.publish() is false.
                if (!AppBuildInfo.publish()) {
                    Logger.i("BillingManager", "查询商品详情成功")
                    for (productDetails in productDetailsList) {
                        billingManager.logProductDetails(productDetails)
                    }
                }
                // runCatching swallows any exception thrown by resume.
                runCatching {
                    continuation.resume(productDetailsList, null)
                }
            } else {
                Logger.d("BillingManager", "查询商品详情失败")
                runCatching {
                    continuation.resume(emptyList(), null)
                }
            }
        }
    }
}
