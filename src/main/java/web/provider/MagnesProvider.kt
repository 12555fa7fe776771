/*
 * Router service contract that supplies the PayPal client metadata ID string; instOrNull looks it
 * up by its route path and may return null.
 */
package web.provider

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface MagnesProvider : IProvider {

    fun getPayPalClientMetaDataID (
    ): String

    companion object {
        fun instOrNull(): MagnesProvider? {
            return MagnesProvider::class.insOrNull("/main/androidx_custom_tab/magnesprovider") as MagnesProvider?
        }
    }
}
