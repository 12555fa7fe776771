/*
 * Billing state that carries a BillingResult as its payload.
 */
package app.billing2

import billing.BillingResult

class BillingStatusState(val billingStatus: BillingResult) : BillingState()
