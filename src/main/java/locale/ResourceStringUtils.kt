/*
 * Strings resolved in the app's current language rather than the system one.
 */
package locale

import android.content.Context
import language.DeviceLanguage

object ResourceStringUtils {
    @JvmStatic
    fun getMultiString(context: Context, resId: Int, vararg formatArgs: Any?): String =
        DeviceLanguage.createConfigurationContext(context).getString(resId, *formatArgs)
}
