/*
 * Caches resolved addresses for one host name until its expiry time.
 */
package dns

import java.net.InetAddress

data class DnsResultCache(
    // 域名
    val hostName: String = "",
    // 域名对应的ip列表
    var cacheList: List<InetAddress> = ArrayList(),
    // 过期时间
    var expiry: Long = 0L
)
