/*
 * Wraps the provider's viewExposedListener as a two-argument function, passing the view and
 * exposure source straight through.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.view.View
import com.torbedor.base.ExposedSource

internal class ViewExposedListenerH(private val receiver: RechargeViewProvider) :Function2<View, ExposedSource, Unit> {
    override fun invoke(view: View, source: ExposedSource) {
        receiver.exposeRechargeView(view,source)
    }
}
