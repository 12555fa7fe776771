/*
 * Two-argument function object that passes the pay gear and turnDigit, unchanged, to the
 * fragment's dismissing callback.
 */
package com.torbedor.eva.readUI

import com.torbedor.readnovel.vip.model.PayGear

internal class PayDismissHandler(private val receiver: BookBrowserFragment) : (PayGear, Long) -> Unit {
    override fun invoke(gear: PayGear, turnDigit: Long) {
        receiver.applyPayDetainmentGear(gear, turnDigit)
    }
}
