/*
 * Router-exposed IDeviceInfo adapter that forwards every property and call, unchanged, to the
 * DeviceInfo object. It adds no caching or logic of its own.
 */
package app.bridge

import com.torbedor.router.api.IProvider
import device.IDeviceInfo

class DeviceInfoProvider : IProvider, IDeviceInfo {

    /**
     * All members read through this reference, so values reflect DeviceInfo's current state.
     */
    private val deviceInfo = DeviceInfo

    /**
     * The mutable map lets DeviceInfo write its entries into the caller's map.
     */
    override fun updateUrlParams(params: MutableMap<String?, String?>) {
        deviceInfo.updateUrlParams(params)
    }

    override val mnc: String
        get() = deviceInfo.mnc

    override val mcc: String
        get() = deviceInfo.mcc

    /**
     * The force flag is passed straight through, and DeviceInfo decides what it does.
     */
    override fun getOaId(force: Boolean): String {
        return deviceInfo.getOaId(force)
    }

    override fun getDeviceId(force: Boolean): String {
        return deviceInfo.getDeviceId(force)
    }

    override fun getAndroidId(force: Boolean): String {
        return deviceInfo.getAndroidId(force)
    }

    override val displayWidth: Int
        get() = deviceInfo.displayWidth
    override val displayHeight: Int
        get() = deviceInfo.displayHeight
}
