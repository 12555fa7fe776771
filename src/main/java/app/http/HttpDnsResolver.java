/*
 * Resolves hostnames for OkHttp by trying a chain of sources in order: a per-host override map,
 * then a cache of earlier lookupHost results, then a check against a per-host list of expected
 * addresses that swaps a suspect answer for one fetched from the HTTP DNS endpoint, then that
 * endpoint directly, then a per-host fallback list, and finally system DNS. All lookup tables are
 * static volatile maps shared by every instance and thread. The setters swap in whole maps, and
 * DnsPrefetchTask refreshes cache entries in the background.
 */
package app.http;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

public class HttpDnsResolver implements Dns {
    /**
     * queryDnspodIp appends the hostname to this prefix as is, and expects the response body to be
     * one address that InetAddress.getByName accepts.
     */
    public static final String DNSPOD_URL = "http://119.29.29.29/d?dn=";
    /**
     * Maps a host to the addresses it is expected to resolve to. A resolved address missing from
     * the list makes lookup replace it with the endpoint's answer.
     */
    public static volatile ConcurrentHashMap<String, List<InetAddress>> hijackCheckMap = new ConcurrentHashMap();
    /**
     * Holds endpoint answers, but only the hijack branch of lookup writes here. The later direct
     * endpoint query does not store its result.
     */
    public static volatile ConcurrentHashMap<String, InetAddress> dnspodCache = new ConcurrentHashMap();
    /**
     * Holds lookupHost results. lookup fills it on a miss, and DnsPrefetchTask overwrites entries
     * on a hit.
     */
    public static volatile ConcurrentHashMap<String, InetAddress> dnsCache = new ConcurrentHashMap();
    /**
     * Checked before everything else; a non-null entry decides the answer alone.
     */
    public static volatile ConcurrentHashMap<String, InetAddress> ipOverrides = new ConcurrentHashMap();
    /**
     * Consulted only after lookupHost and the HTTP endpoint both produced no address.
     */
    public static volatile ConcurrentHashMap<String, List<InetAddress>> fallbackIps = new ConcurrentHashMap();

    /**
     * Re-resolves one host off the calling thread so the next lookup sees a fresh cache entry. An
     * empty hostname does nothing, and a failure is reported with monitor code 5.
     */
    public static class DnsPrefetchTask implements Runnable {
        public String hostname;

        public DnsPrefetchTask(String hostname) {
            this.hostname = hostname;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(this.hostname)) {
                try {
                    InetAddress inetAddress = BatchDownloadListener.lookupHost(this.hostname);
                    // Only a non-null result overwrites, so a failed refresh keeps the stale entry
                    // usable.
                    if (inetAddress != null) {
                        HttpDnsResolver.getDnsCache().put(this.hostname, inetAddress);
                    }
                } catch (Throwable e) {
                    HttpClientHelper.reportMonitor(5, this.hostname);
                }
            }
        }
    }

    /**
     * Exposes the live shared map itself as a raw type, so writes through it affect lookup
     * directly.
     */
    public static ConcurrentHashMap getDnsCache() {
        return dnsCache;
    }

    public static void setHijackCheckMap(ConcurrentHashMap<String, List<InetAddress>> hijackCheckMap) {
        HttpDnsResolver.hijackCheckMap = hijackCheckMap;
    }

    public static void setIpOverrides(ConcurrentHashMap<String, InetAddress> ipOverrides) {
        HttpDnsResolver.ipOverrides = ipOverrides;
    }

    /**
     * A null argument empties the current map instead of storing null, so later containsKey calls
     * in lookup keep working.
     */
    public static void setFallbackIps(ConcurrentHashMap<String, List<InetAddress>> fallbackIps) {
        if (fallbackIps == null) {
            HttpDnsResolver.fallbackIps.clear();
        } else {
            HttpDnsResolver.fallbackIps = fallbackIps;
        }
    }

    /**
     * Issues a plain HTTP GET with a 10 s connect timeout, a 20 s read timeout and caching off. It
     * returns an address only for status 200 with a non-empty body. Any exception is printed and
     * turns into null.
     */
    public static InetAddress queryDnspodIp(String hostname) {
        if (TextUtils.isEmpty(hostname)) {
            return null;
        }
        try {
            URL url = new URL(DNSPOD_URL + hostname);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setUseCaches(false);
            if (connection.getResponseCode() == 200) {
                InputStream is = connection.getInputStream();
                if (is != null) {
                    String ipData = BatchDownloadListener.readString(is);
                    if (!TextUtils.isEmpty(ipData)) {
                        return InetAddress.getByName(ipData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a single-element list for every source except the fallback map, which returns its
     * stored list, and system DNS. Only the system step can still throw UnknownHostException after
     * the null check.
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        InetAddress ipAddr = null;
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        if (ipOverrides.containsKey(hostname)) {
            InetAddress ip = (InetAddress) ipOverrides.get(hostname);
            if (ip != null) {
                return Collections.singletonList(ip);
            }
        }
        // A hit answers immediately from the cache while a background task refreshes the entry, so
        // callers never wait on resolution for a known host.
        if (dnsCache.containsKey(hostname)) {
            ipAddr = (InetAddress) dnsCache.get(hostname);
            TaskExecutor.execute(new DnsPrefetchTask(hostname));
        } else {
            // Errors are swallowed; a null ipAddr simply falls through to the later sources.
            try {
                ipAddr = BatchDownloadListener.lookupHost(hostname);
            } catch (Exception e) {
            }
            if (ipAddr != null) {
                dnsCache.put(hostname, ipAddr);
            }
        }
        // a resolved address outside the expected list is treated as hijacked and replaced via DNSPod
        if (hijackCheckMap.containsKey(hostname)) {
            List<InetAddress> ips = (List) hijackCheckMap.get(hostname);
            // A null ipAddr is also absent from the list, so a failed resolution counts as a
            // mismatch too. For example, with expected [A, B] and resolved C, the code logs C,
            // returns [D] from the cache or endpoint, and reports monitor 1 with true. If no D can
            // be obtained, it reports 6, then 1 with false, and falls through to return [C].
            if (ips != null && !ips.contains(ipAddr)) {
                if (ipAddr != null) {
                    HttpClientHelper.logTrace(-1L, false, "dns hijack::" + ipAddr.toString());
                }
                InetAddress dnspodAddr = (InetAddress) dnspodCache.get(hostname);
                if (dnspodAddr == null) {
                    dnspodAddr = queryDnspodIp(hostname);
                    if (dnspodAddr != null) {
                        HttpClientHelper.logTrace(-1L, false, "getDnspod ip:" + dnspodAddr.toString());
                        dnspodCache.put(hostname, dnspodAddr);
                    } else {
                        HttpClientHelper.reportMonitor(6, hostname);
                    }
                }
                if (dnspodAddr != null) {
                    if (ipAddr != null) {
                        HttpClientHelper.logTrace(-1L, false, "fixdns:" + ipAddr.toString() + "->" + dnspodAddr.toString());
                    }
                    HttpClientHelper.reportMonitor(1, hostname, ipAddr, Boolean.valueOf(true));
                    return Collections.singletonList(dnspodAddr);
                }
                HttpClientHelper.reportMonitor(1, hostname, ipAddr, Boolean.valueOf(false));
            }
        }
        if (ipAddr != null) {
            return Collections.singletonList(ipAddr);
        }
        // Reached only when lookupHost gave nothing; a cached endpoint answer is preferred over a
        // new HTTP query.
        InetAddress dnspod = (InetAddress) dnspodCache.get(hostname);
        if (dnspod == null) {
            dnspod = queryDnspodIp(hostname);
        }
        if (dnspod != null) {
            return Collections.singletonList(dnspod);
        }
        if (fallbackIps.containsKey(hostname)) {
            return (List) fallbackIps.get(hostname);
        }
        // Last resort when no other source produced an address.
        return Dns.SYSTEM.lookup(hostname);
    }
}
