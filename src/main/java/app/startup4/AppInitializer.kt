/*
 * Module startup hook that starts billing order compensation with the application, but only when a
 * billing provider is available.
 */
package app.startup4

import android.app.Application
import app.init.ModuleInitializer
import billing.BillingProvider

class AppInitializer : ModuleInitializer() {

    override fun initInner(app: Application) {
        // 支付订单补单
        BillingProvider.instOrNull()?.startOrderCompensation(app)
    }
}
