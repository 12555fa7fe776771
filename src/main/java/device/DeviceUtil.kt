package device

/**
 * Hardware facts used to size thread pools.
 */
object DeviceUtil {
    @JvmStatic
    fun availableProcessors(): Int = Runtime.getRuntime().availableProcessors()
}
