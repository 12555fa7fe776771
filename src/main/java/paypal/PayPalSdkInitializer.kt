/*
 * Runs as a module initializer: it builds a configuration from the Application and passes it to a
 * setUp call.
 */
package paypal

import app.init.ModuleInitializer

import android.app.Application

import lib.android.paypal.com.magnessdk.MagnesSDK
import lib.android.paypal.com.magnessdk.MagnesSettings

object PayPalSdkInitializer : ModuleInitializer() {
    override fun initInner(app: Application) {
        val config = MagnesSettings.Builder(app).build()
        MagnesSDK.getInstance().setUp(config)
    }
}
