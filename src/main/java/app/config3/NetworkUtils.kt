/*
 * Reports whether the connectivity manager's active network is connected or connecting.
 */
package app.config3

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

import com.torbedor.readnovel.sdk.ext.NetworkType

private fun getConnectivityManager(context: Context) =
    context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

fun Context.isNetworkAvailable(): Boolean {
    return applicationContext?.let { context ->
        getConnectivityManager(context)?.let { manager ->
            runCatching {
                // A missing manager, no active network or a thrown exception all end as false
                // through the fallback.
                manager.activeNetworkInfo?.isConnectedOrConnecting
            }.getOrNull()
        }
    } ?: false
}

/*
 * Classifies the device's current connection as Wi-Fi, a mobile generation from 2G to 5G, or
 * unknown. getNetType checks the active network's capabilities first. Only when that network
 * offers internet and is not Wi-Fi does it fall through to getMobileNetType, which maps the legacy
 * network-info subtype to a generation. Any exception during the lookup gives TYPE_UNKNOWN.
 */
object NetworkUtils {
    private fun hasInternetCapability(capabilities: NetworkCapabilities) = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

    private fun hasWifiTransport(capabilities: NetworkCapabilities) = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)

    /**
     * The order of checks decides the result: a Wi-Fi network that lacks internet capability
     * returns TYPE_UNKNOWN, not TYPE_WIFI.
     */
    fun getNetType(ctx: Context): NetworkType =
        try {
            val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = cm.activeNetwork
            // getNetworkCapabilities returns null for a missing or unknown network, so having no
            // active network lands in the first branch.
            val capabilities : NetworkCapabilities? = cm.getNetworkCapabilities(network)
            val networkType = when {
                capabilities == null -> NetworkType.TYPE_UNKNOWN
                hasInternetCapability(capabilities).not() -> NetworkType.TYPE_UNKNOWN
                hasWifiTransport(capabilities) -> NetworkType.TYPE_WIFI
                else -> getMobileNetType(ctx)
            }
            networkType
        } catch (e: Exception) {
            NetworkType.TYPE_UNKNOWN
        }

    private fun getMobileNetType(context: Context): NetworkType =
        when ((context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.takeIf { it.isConnected }?.takeIf { it.type == ConnectivityManager.TYPE_MOBILE }?.subtype) {
            TelephonyManager.NETWORK_TYPE_NR -> {
                NetworkType.TYPE_5G
            }

            // This mapping puts EVDO, eHRPD and HSPA+ in the 4G group alongside LTE.
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_LTE,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP -> {
                NetworkType.TYPE_4G
            }

            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA -> {
                NetworkType.TYPE_3G
            }

            // Subtypes not listed anywhere, such as 1xRTT or IDEN, reach else and give
            // TYPE_UNKNOWN.
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA,
            -> {
                NetworkType.TYPE_2G
            }

            else -> NetworkType.TYPE_UNKNOWN
        }
}
