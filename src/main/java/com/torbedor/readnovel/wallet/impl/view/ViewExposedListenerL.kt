/*
 * Function value that forwards each (View, ExposedSource) exposure event directly to
 * RechargeViewProvider.viewExposedListener.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.view.View
import com.torbedor.base.ExposedSource

internal class ViewExposedListenerL(private val receiver: RechargeViewProvider) :Function2<View, ExposedSource, Unit> {
    override fun invoke(view: View, source: ExposedSource) {
        receiver.exposeRechargeView(view,source)
    }
}
