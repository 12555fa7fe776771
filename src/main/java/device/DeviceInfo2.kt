package device

import com.torbedor.router.api.insWithNpe

object DeviceInfo2 {
    @JvmStatic
    fun device(): IDeviceInfo = IDeviceInfo::class.insWithNpe("/main/device/device/")
}
