/*
 * The device's IMEIs, for the analytics properties. An app may read them only with the privileged
 * phone-state permission (Android 10 and later), so without it they are empty.
 */
package deviceid

import android.telephony.TelephonyManager
import appcontext.AppContextHolder

object DeviceIds {
    @JvmStatic
    fun getIMEI(): String = imei(0)

    @JvmStatic
    fun getIMEI_2(): String = imei(1)

    private fun imei(slot: Int): String = try {
        AppContextHolder.context?.getSystemService(TelephonyManager::class.java)?.getImei(slot).orEmpty()
    } catch (e: SecurityException) {
        ""
    }
}
