/*
 * Language codes of the app ("EN-US", "ZH-TW", "KO", "TH"; "OTHERS" for any other device
 * language), their locales, and contexts whose resources use the current language.
 */
package language

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

object DeviceLanguage {
    @JvmStatic
    val instance get() = this

    private var provider: LanguageCodeProvider? = null

    fun setLanguageProvider(provider: LanguageCodeProvider) {
        this.provider = provider
    }

    fun getDeviceLanguageCode(): String {
        val locale = Resources.getSystem().configuration.locales[0]
        return when (locale.language) {
            "en" -> "EN-US"
            "zh" -> "ZH-TW"
            "ko" -> "KO"
            "th" -> "TH"
            else -> "OTHERS"
        }
    }

    /** The provider's code; the device code until a provider is set. */
    fun getCurrentLanguageCode(): String = provider?.currentLanguageCode ?: getDeviceLanguageCode()

    fun createLocale(code: String): Locale {
        val parts = code.split("-")
        return if (parts.size > 1) Locale(parts[0].lowercase(), parts[1].uppercase())
        else Locale(code.lowercase())
    }

    fun createConfigurationContext(base: Context): Context {
        val config = Configuration(base.resources.configuration)
        config.setLocale(createLocale(getCurrentLanguageCode()))
        return base.createConfigurationContext(config)
    }
}
