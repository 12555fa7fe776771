/*
 * Adapts RechargeViewProvider.exposeRechargeView to a (View, ExposedSource) function value,
 * forwarding each exposure event unchanged.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.view.View
import com.torbedor.base.ExposedSource

internal class ViewExposedListenerD(private val receiver: RechargeViewProvider):Function2<View, ExposedSource, Unit> {
    override fun invoke(view: View, source: ExposedSource) {
        receiver.exposeRechargeView(view,source)
    }
}
