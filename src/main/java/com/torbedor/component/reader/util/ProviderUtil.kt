/*
 * Picks the footer patch provider. If the Router returns a provider for
 * "/reader/FooterPatchProviderImpl", that object is used and logged; otherwise a new
 * DefaultFooterPatchProvider is built on each call.
 */
package com.torbedor.component.reader.util

import com.torbedor.component.reader.api.IFooterPatchProvider
import com.torbedor.component.reader.impl.DefaultFooterPatchProvider
import com.torbedor.router.api.Router
import com.torbedor.utils.LOG

class ProviderUtil {

    companion object {
        fun getFootPatchProvider(): IFooterPatchProvider<*> {
            val provider: Any? = Router.getInstance().getProvider("/reader/FooterPatchProviderImpl")
            return when (provider != null) {
                true -> {
                    // A registered object of any other type makes this cast throw
                    // ClassCastException.
                    val customProvider = provider as IFooterPatchProvider<*>
                    LOG.I("Core", "Use custom IFooterPatchProviderImpl")
                    customProvider
                }
                else -> DefaultFooterPatchProvider()
            }
        }
    }
}
