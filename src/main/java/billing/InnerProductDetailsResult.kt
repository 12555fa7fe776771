package billing

import com.android.billingclient.api.ProductDetails

/** What a product-details prefetch returned: the outcome and the products found. */
class InnerProductDetailsResult(val result: BillingResult, val productDetails: List<ProductDetails>)
