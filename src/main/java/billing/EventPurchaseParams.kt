/*
 * Carries event context that Product.genParams copies into request parameters.
 */
package billing

data class EventPurchaseParams(
    val position: String,
    val bookId: String? = null,
    val popId: String? = null,
    val pageType: String? = null,
)
