/*
 * Holds the settings that SensorsManager.init copies onto the analytics SDK options; only
 * serverUrl is required, every other field has a default.
 */
package app.sensors

/**
 * maxCacheSize defaults to 32 × 1024 × 1024 = 33,554,432, and flushInterval 3000 matches the 3
 * seconds in its comment.
 */
data class SensorEventConfig(
    val serverUrl: String,
    // 采集哪些自动事件
    val autoTrackEventType: Int = 0,
    val enableLog: Boolean = false,
    // 是否允许 JS 调 Track
    val enableJavaScriptBridge: Boolean = false,
    //禁止采集
    val blockEvents: List<String> = emptyList(),
    // 发送数据条数阈值，默认20个。
    val flushBulkSize: Int = 20,
    //flush时间间隔，默认3秒
    val flushInterval: Int = 3000,
    // 缓存最大值
    val maxCacheSize: Long = 32L * 1024L * 1024L,
    // 是否支持采集 Android ID，默认 false。
    val enableCollectAndroidId: Boolean = false,
    // 是否支持采集 Screen OrientationType，默认 false。
    val enableTrackScreenOrientation: Boolean = false
)
