/*
 * Supplies device facts to the shared device interface and builds two encoded request parameters
 * from the phone's network and SIM state. Screen size is read once from the application display
 * metrics and then cached. Carrier codes come from the telephony service, which prefers the SIM
 * operator over the registered network. paramP21 joins an APN code from getApnType with a network
 * class code from getNetworkTypeCode into one integer. paramP9 maps the SIM operator through
 * getSimCode, and both parameters pass their value to param().
 */
package app.bridge

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.main.route.PrivacyProvider
import app.net.impl.param
import log.Logger
import java.net.URLEncoder
import java.util.Locale
import appcontext.AppContextHolder
import permission.PermissionManager

object DeviceInfo : device.DeviceInfo {


    /**
     * Width is the shorter display side, so it does not depend on the orientation at first access,
     * and it is 0 if the resources or metrics are null. Example: 1080x2400 in portrait and
     * 2400x1080 in landscape both give 1080.
     */
    private val displayWidthLazy by lazy {
        getApplication().resources?.displayMetrics?.let {
            it.widthPixels.coerceAtMost(
                it.heightPixels
            )
        } ?: 0
    }

    /**
     * Height is the longer side, worked out once on first access, so the same screen gives 2400 in
     * either orientation.
     */
    private val displayHeightLazy by lazy {
        getApplication().resources?.displayMetrics?.let {
            it.widthPixels.coerceAtLeast(
                it.heightPixels
            )
        } ?: 0
    }

    /**
     * Returns 3 for Wi-Fi, a value picked from the lowercased APN name for mobile, and 99 when no
     * connected network can be found. It returns 1 for unknown APNs, for other network types, or
     * when the active-network query throws.
     */
    private fun getApnType(context: Context, netWorkInfo: NetworkInfo?): Int {
        val hasAgreed = PrivacyProvider.insOrNull()?.isPrivacyAgreed()?.value == true

        // 还没同意隐私声明时,先返回默认类型
        if (!hasAgreed) {
            return 1
        }

        val connectionManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as? ConnectivityManager

        // This local copy shadows the parameter so that a connected mobile network can replace it
        // further down.
        var netWorkInfo: NetworkInfo? = netWorkInfo

        // The active network is queried only when the caller passed none, and getNetAndApnType
        // always passes null.
        if (netWorkInfo == null && connectionManager != null) {
            // 还没取到网络类型
            try {
                netWorkInfo = connectionManager.activeNetworkInfo
            } catch (e: Exception) {
                return 1
            }
        }
        if (netWorkInfo == null) {
            return 99
        }
        // A network that is not connected is swapped for a connected mobile one from the full
        // list. If several match, the last one wins; if none does, the original stays and gives 99
        // below.
        if (netWorkInfo.state != NetworkInfo.State.CONNECTED) {
            if (connectionManager == null) {
                return 99
            }
            val netWorkInfos = connectionManager.allNetworkInfo ?: return 99
            for (info2 in netWorkInfos) {
                if (info2.state == NetworkInfo.State.CONNECTED &&
                    info2.type == ConnectivityManager.TYPE_MOBILE
                ) {
                    netWorkInfo = info2
                }
            }
        }
        if (netWorkInfo == null) {
            return 99
        }
        if (netWorkInfo.state != NetworkInfo.State.CONNECTED) {
            return 99
        }

        // Example: a connected mobile network with extraInfo "CTNET" lowercases to "ctnet" and
        // gives 10, the same code as "#777".
        return when (netWorkInfo.type) {
            ConnectivityManager.TYPE_MOBILE -> {
                when (netWorkInfo.extraInfo?.lowercase(Locale.ROOT)) {
                    "cmnet" -> 1
                    "cmwap" -> 0
                    "uniwap" -> 2
                    "uninet" -> 8
                    "ctwap" -> 9
                    "ctnet" -> 10
                    "#777" -> 10
                    "ctlte" -> 11
                    "3gwap" -> 4
                    "3gnet" -> 5
                    else -> 1
                }
            }

            ConnectivityManager.TYPE_WIFI -> {
                3
            }

            else -> {
                1
            }
        }
    }


    /**
     * Reads ANDROID_ID through the application content resolver. Any exception, including a
     * missing context thrown by getApplication, is printed and gives an empty string.
     */
    @Suppress("ACCESS_STATIC_VIA_INSTANCE")
    @SuppressLint("HardwareIds")
    override fun getAndroidId(needEncrypt: Boolean): String {
        try {
            return getApplication().contentResolver.let {
                android.provider.Settings.Secure.getString(
                    it,
                    android.provider.Settings.Secure.ANDROID_ID
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Always empty, and so is getOaId below, whatever needEncrypt is.
     */
    override fun getDeviceId(needEncrypt: Boolean): String = ""

    override fun getDisplayHeight(): Int = displayHeightLazy

    override fun getDisplayWidth(): Int = displayWidthLazy

    override fun getOaId(needEncrypt: Boolean): String = ""

    /**
     * Leaves the map unchanged.
     */
    override fun updateUrlParams(params: MutableMap<String?, String?>) {

    }

    /**
     * 移动网络国家代码（获取失败默认为0字符）
     */
    override fun getMcc(): String {
        // Takes the first three characters of the SIM operator, or of the network operator when
        // the SIM one is null or empty. Example: "46001" gives "460". Returns an empty string when
        // both are missing or a telephony call throws.
        try {
            getTelephonyManager()?.simOperator?.let {
                if (it.isNotEmpty()) {
                    return it.take(3)
                }
            }
            getTelephonyManager()?.networkOperator?.let {
                if (it.isNotEmpty()) {
                    return it.take(3)
                }
            }
        } catch (e: Exception) {
            Logger.e("", "getMcc Exception", e)
        }
        return ""
    }

    /**
     * 移动网络运营商（获取失败默认为0字符）
     */
    override fun getMnc(): String {
        // Uses the same source order as getMcc but keeps the last two characters, so "46001" gives
        // "01".
        try {
            getTelephonyManager()?.simOperator?.let {
                if (it.isNotEmpty()) {
                    return it.takeLast(2)
                }
            }
            getTelephonyManager()?.networkOperator?.let {
                if (it.isNotEmpty()) {
                    return it.takeLast(2)
                }
            }
        } catch (e: Exception) {
            Logger.e("", "getMnc Exception", e)
        }
        return ""
    }

    /**
     * Removes every space and URL-encodes the result as UTF-8. An empty input is encoded as "fff",
     * and if encoding throws, src comes back as it was. Example: "a b" becomes "ab".
     */
    fun urlEncode(src: String): String {
        return runCatching {
            URLEncoder.encode(if (!TextUtils.isEmpty(src)) src.replace(" ".toRegex(), "") else "fff", "utf-8")
        }.getOrNull() ?: src
    }

    /**
     * Every public lookup goes through here, and it throws when the shared application context has
     * not been set.
     */
    private fun getApplication(): Application = AppContextHolder.context ?: throw Exception("检查是否执行 ContextUtils.init")

    @SuppressLint("MissingPermission")
    private fun getNetworkTypeCode(context: Context): Int {
        // Returns 0 only when the permission manager exists and reports no phone-state permission.
        // A null manager lets the lookup go ahead.
        if (PermissionManager.instOrNull()?.hasPhoneStatePermission(context) == false)
            return 0
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return 0
        val networkType = telephonyManager.networkType
        if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            return 0
        }
        // Reflection on getNetworkClass supplies the class. If the method is absent or the call
        // fails, the class stays 0.
        var classOfNetwork = 0
        try {
            val getNetworkClass = telephonyManager.javaClass.getDeclaredMethod(
                "getNetworkClass", Int::class.javaPrimitiveType
            )
            classOfNetwork = getNetworkClass.invoke(
                telephonyManager, networkType
            ) as Int
        } catch (e: Exception) {
            // 反射不可用时网络分类按 0 计
        }
        // Packs class and type into one number: class 2 with type 13 gives 213, and a failed
        // reflection leaves just the type.
        return classOfNetwork * 100 + networkType
    }

    @SuppressLint("HardwareIds", "MissingPermission")
    private fun getTelephonyManager(): TelephonyManager? {
        return getApplication().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    }

    @SuppressLint("MissingPermission")
    private fun getSimCode(telephonyManager: TelephonyManager): String {
        // "2" stays when the SIM is not ready or its operator string is empty. The listed codes
        // collapse to "0", "1" or "3", and any other code is returned unchanged.
        var str = "2"
        if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
            val netCode = telephonyManager.simOperator
            if (!TextUtils.isEmpty(netCode)) {
                str = when {
                    "46000" == netCode || "46002" == netCode || "46007" == netCode -> {
                        "0"
                    }

                    "46001" == netCode -> {
                        "1"
                    }

                    "46003" == netCode || "46011" == netCode || "46005" == netCode -> {
                        "3"
                    }

                    else -> {
                        netCode
                    }
                }
            }
        }
        return str
    }

    @Suppress("ACCESS_STATIC_VIA_INSTANCE", "SpellCheckingInspection")
    val paramP9: String
        get() {
            val telephonyManager: TelephonyManager? = getTelephonyManager()
            // With no telephony service simCode is null, and the parameter falls back to "2", the
            // same as getSimCode's default.
            val simCode = telephonyManager?.let { getSimCode(it) }
            return (simCode ?: "2").param()
        }

    /**
     * Adds the APN code to the network code times 100. Example: Wi-Fi (3) with network code 213
     * gives 3 + 21300 = 21303. Any throwable inside gives 99.
     */
    fun getNetAndApnType(context: Context) = try {
        getApnType(context, null) + getNetworkTypeCode(context) * 100
    } catch (e: Throwable) {
        99
    }

    /**
     * getApplication runs before getNetAndApnType's try block, so a missing context throws here
     * instead of producing 99.
     */
    @Suppress("ACCESS_STATIC_VIA_INSTANCE", "SpellCheckingInspection")
    val paramP21: String
        get() = getNetAndApnType(getApplication()).param()
}
