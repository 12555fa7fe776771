/*
 * Billing state that hands observers the BillingClient instance itself.
 */
package app.billing2

import com.android.billingclient.api.BillingClient

class BillingClientState(val client: BillingClient) : BillingState()
