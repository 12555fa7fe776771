/*
 * Image-request hook that sets the dark placeholder drawable for unselected logos in dark mode.
 */
package com.torbedor.readnovel.wallet.impl.view

import walletres.PayDrawables
import image.ImageRequestBuilder

internal object DarkPlaceholderLoader : (ImageRequestBuilder) -> Unit {
    override fun invoke(img: ImageRequestBuilder) {
        img.placeholder(PayDrawables.dialog_pay_method_placeholder_dark)
    }
}
