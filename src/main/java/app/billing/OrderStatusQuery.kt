/*
 * Fetches one order's status by ID from a fresh OrderRepo, returned untyped.
 */
package app.billing

import com.torbedor.googlebilling.repo.OrderRepo

internal class OrderStatusQuery(
    private val orderId: String,
) {
    suspend operator fun invoke(): Any? {
        val repo = OrderRepo()
        return repo.getOrderStatus(orderId)
    }
}
