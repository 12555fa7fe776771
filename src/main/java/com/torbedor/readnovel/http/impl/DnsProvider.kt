/*
 * Host lookup behind /main/http/dns. The DNS-over-HTTPS service is not reachable from this build,
 * so names go to the system resolver.
 */
package com.torbedor.readnovel.http.impl

import app.http.DnsService
import java.net.InetAddress

class DnsProvider : DnsService {
    override fun resolve(host: String): List<InetAddress> = InetAddress.getAllByName(host).toList()
}
