/*
 * Image-request hook for every light-mode logo, setting the same selected placeholder drawable.
 */
package com.torbedor.readnovel.wallet.impl.view

import walletres.PayDrawables
import image.ImageRequestBuilder

internal object PlaceholderLoader : (ImageRequestBuilder) -> Unit {
    override fun invoke(img: ImageRequestBuilder) {
        img.placeholder(PayDrawables.dialog_pay_method_placeholder_selected)
    }
}
