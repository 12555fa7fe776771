/*
 * The DNS server of the active network, or null when there is none.
 */
package dns

import android.content.Context
import android.net.ConnectivityManager
import appcontext.AppContextHolder

object DnsServerProvider {

    @JvmStatic
    fun getDnsServer(): String? {
        val context: Context = AppContextHolder.getContext() ?: return null
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val network = cm.activeNetwork ?: return null
        val properties = cm.getLinkProperties(network) ?: return null
        return properties.dnsServers.firstOrNull()?.hostAddress
    }
}
