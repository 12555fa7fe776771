/*
 * Models purchase progress. Only Failed carries data: the result and the payment method.
 */
package billing

sealed class PurchaseState {

    class Idle : PurchaseState()

    class Processing : PurchaseState()

    class Failed(val status: BillingResult, val payMethod: Int) : PurchaseState()

    class Completed : PurchaseState()
}
