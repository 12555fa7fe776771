/*
 * Reports whether the connectivity manager's active network is connected or connecting.
 */
package app.config3

import android.content.Context
import android.net.ConnectivityManager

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
