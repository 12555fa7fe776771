/*
 * Reads the system brightness setting through Settings.System and sets or clears a brightness
 * override for one window through its layout attributes. getBrightness and
 * getBrightnessWithoutAuto return raw system values. updateNum turns such a value into a 0..1
 * window fraction, and setBrightnessToConfig applies it. setBrightnessToSystem writes -1 so the
 * window follows the system again. The object keeps no state, so the calls work in any order.
 */
package app.reading

import android.content.Context
import appcontext.AppContextHolder as AppGlobals
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import log.Logger

object ScreenBrightness {
    // 设置当前窗口的亮度
    fun setBrightnessToConfig(
        act: FragmentActivity?, screenBrightness: Float = -1f/*0.0f~1.0f*/
    ) {
        val window = act?.window
        val setParams = window?.attributes
        setParams?.screenBrightness = screenBrightness
        // Assigning the attributes back is what makes the window apply the new value. A null
        // activity or window makes every step a no-op through the safe calls.
        window?.attributes = setParams
    }

    // 获取当前系统亮度  自动模式返回-1
    fun getBrightness(context: Context): Int {
        // Stays 0 when a setting is missing, so a missing setting reads the same as zero
        // brightness.
        var brightness = 0
        try {
            val contentResolver = context.contentResolver
            val sysBrightness = Settings.System.SCREEN_BRIGHTNESS_MODE
            val int = Settings.System.getInt(contentResolver, sysBrightness)
            // Automatic mode returns -1, the same value updateNum maps to the middle value 0.5.
            if (int == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                // 系统亮度 自动模式
                brightness = -1
            } else {
                // 系统亮度 手动模式
                brightness = Settings.System.getInt(
                    contentResolver, Settings.System.SCREEN_BRIGHTNESS
                )
                Logger.i("BB_VM", "手动模式brightness  ：" + brightness)
            }
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return brightness
    }


    // 获取当前系统亮度  不区分自动模式
    fun getBrightnessWithoutAuto(context: Context): Int {
        // Reads SCREEN_BRIGHTNESS even in automatic mode, so the result is the stored level, not
        // the live one.
        var brightness = 0
        try {
            val contentResolver = context.contentResolver
            // 系统亮度 手动模式
            brightness = Settings.System.getInt(
                contentResolver, Settings.System.SCREEN_BRIGHTNESS
            )
            Logger.i("BB_VM", "手动模式brightness  ：" + brightness)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return brightness
    }


    // 当前窗口恢复为跟随系统亮度
    fun setBrightnessToSystem(
        act: FragmentActivity?
    ) {
        val window = act?.window
        val setParams = window?.attributes
        // 设为系统亮度 -1.0f   最亮  1.0f
        val screenBrightness = -1f
        setParams?.screenBrightness = screenBrightness
        window?.attributes = setParams
    }

    /**
     * Looks up the framework's maximum-brightness integer by name at run time and divides the
     * given level by it.
     */
    fun updateNum(brightness: Int): Float {
        // 求出 最大亮度
        var resourceId: Int =
            AppGlobals.getContext().getResources()
                .getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
        val max = AppGlobals.getContext().getResources()
            .getInteger(resourceId);
        // Example: brightness 128 with max 255 gives about 0.502. A level of -1 gives a negative
        // fraction, which the check below replaces with 0.5.
        val progress = brightness.toFloat() / max
        val p = progress
        Logger.i("BB_VM", "当前屏幕亮度brightness：$brightness")
        Logger.i("BB_VM", "最大屏幕亮度：$max")
        Logger.i("BB_VM", "当前屏幕亮度进度：$progress")
        // 亮度条的最小值 不能小于0.0f
        // 亮度条的最大值不应该大于 1.0f   最亮
        if (brightness == -1 || max != 255 || p > 1.0f || p < 0.0f) {
            // 自动亮度模式或数值异常时取中间值
            return 0.5f
        }
        // Reached only when max is exactly 255, the level is not -1 and the fraction lies within
        // 0..1. Any other max also yields 0.5.
        return p
    }
}
