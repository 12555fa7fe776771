package billing

import com.android.billingclient.api.ProductDetails

/** What a product-details prefetch found; error is set when Play could not be asked or found none. */
class InnerProductDetailsResult(val productDetails: List<ProductDetails>, val error: BillingResult? = null)
