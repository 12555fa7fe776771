/*
 * Function object that passes a payment status code to the fragment's pay-success callback.
 */
package com.torbedor.eva.readUI

internal class PaySuccessHandler(private val receiver: BookBrowserFragment) : (Int) -> Unit {
    override fun invoke(status: Int) {
        receiver.onDetainmentPaid(status)
    }
}
