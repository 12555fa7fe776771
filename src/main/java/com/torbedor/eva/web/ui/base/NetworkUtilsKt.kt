/*
 * Connectivity helpers. isNetworkAvailable is false when there is no manager, no active network,
 * or the query throws.
 */
package com.torbedor.eva.web.ui.base

import android.content.Context
import android.net.ConnectivityManager

fun Context.getConnectivityManager(): ConnectivityManager? = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

val Context.isNetworkAvailable: Boolean get() = applicationContext?.getConnectivityManager()?.let { manager -> runCatching { manager.activeNetworkInfo?.isConnectedOrConnecting }.getOrNull() } ?: false
