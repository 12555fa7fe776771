/*
 * Image-request hook that sets the selected placeholder drawable for the selected logo in dark
 * mode.
 */
package com.torbedor.readnovel.wallet.impl.view

import walletres.PayDrawables
import image.ImageRequestBuilder

internal object SelectedPlaceholderLoader : (ImageRequestBuilder) -> Unit {
    override fun invoke(img: ImageRequestBuilder) {
        img.placeholder(PayDrawables.dialog_pay_method_placeholder_selected)
    }
}
