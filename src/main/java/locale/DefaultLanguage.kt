/*
 * The language used when none is chosen or the device's is not offered: Traditional Chinese for
 * the tastenovel flavor, English otherwise. switchLanguage applies a newly chosen language.
 */
package locale

import android.app.Activity
import android.content.res.Configuration
import app.config3.AppBuildInfo
import language.DeviceLanguage
import java.util.Locale

object DefaultLanguage {
    val defaultLanguage: String
        @JvmName("defaultLanguage") get() = getDefaultLanguage()

    fun getDefaultLanguage(): String = if (AppBuildInfo.flavor == "tastenovel") "ZH-TW" else "EN-US"

    /** Sets the language on the application's resources and recreates the activity in it. */
    fun switchLanguage(activity: Activity, language: String) {
        val locale = DeviceLanguage.createLocale(language)
        Locale.setDefault(locale)
        val res = activity.applicationContext.resources
        val config = Configuration(res.configuration)
        config.setLocale(locale)
        res.updateConfiguration(config, res.displayMetrics)
        activity.recreate()
    }
}
