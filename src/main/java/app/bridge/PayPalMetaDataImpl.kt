/*
 * Supplies the PayPal client metadata id. On every call, MagnesSDK collects and submits data using
 * the application context, and the id it returns is passed back.
 */
package app.bridge

import lib.android.paypal.com.magnessdk.MagnesSDK
import appcontext.AppContextHolder
import web.provider.MagnesProvider

internal object PayPalMetaDataImpl : MagnesProvider {
    override fun getPayPalClientMetaDataID(): String {
        return MagnesSDK.getInstance()
            .collectAndSubmit(AppContextHolder.getContext())
            .getPaypalClientMetaDataId()
    }
}
