/*
 * Names a routed provider that resolves host names to addresses. instOrNull looks it up by its
 * route path.
 */
package app.http

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull
import java.net.InetAddress

interface DnsService : IProvider {

    fun resolve(host: String): List<InetAddress>

    companion object {
        fun instOrNull(): DnsService? = DnsService::class.insOrNull("/main/http/dns")
    }
}
