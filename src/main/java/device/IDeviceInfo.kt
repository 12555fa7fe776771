package device

import com.torbedor.router.api.IProvider

interface IDeviceInfo : IProvider {
    val mnc: String
    val mcc: String
    val displayWidth: Int
    val displayHeight: Int

    fun getOaId(force: Boolean): String

    fun getDeviceId(force: Boolean): String

    fun getAndroidId(force: Boolean): String

    fun updateUrlParams(params: MutableMap<String?, String?>)
}
