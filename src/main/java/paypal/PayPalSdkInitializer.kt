/*
 * Runs as a module initializer: it builds a configuration from the Application and passes it to a
 * setUp call.
 */
package paypal

import app.init.ModuleInitializer

import android.app.Application

import lib.android.paypal.com.magnessdk.b
import lib.android.paypal.com.magnessdk.c_2

object PayPalSdkInitializer : ModuleInitializer() {
    override fun initInner(app: Application) {
        val config = c_2.b(app).build()
        b.getInstance().setUp(config)
    }
}
