/*
 * Supplies the current language code. While AppConfig.isSelectedLanguage is false, it returns the
 * device language and pushes it into LanguageService on each read. Otherwise it returns the
 * language stored in LanguageService.
 */
package app.language

import app.account.service.LanguageService
import app.config3.AppConfig
import language.DeviceLanguage
import language.LanguageCodeProvider
import locale.DefaultLanguage

class AppLanguageProvider : LanguageCodeProvider {

    override val currentLanguageCode: String
        get() {
            return if (!AppConfig.isSelectedLanguage) {
                val code = DeviceLanguage.getDeviceLanguageCode()
                // The OTHERS code is replaced by the default language before it is stored or
                // returned.
                if (code == "OTHERS") {
                    LanguageService.insOrNull()?.updateLanguage(DefaultLanguage.getDefaultLanguage())
                    DefaultLanguage.getDefaultLanguage()
                } else {
                    LanguageService.insOrNull()?.updateLanguage(code)
                    code
                }
            } else {
                // Without a LanguageService instance or a stored language, the default language is
                // returned.
                LanguageService.insOrNull()?.getLanguage() ?: DefaultLanguage.getDefaultLanguage()
            }
        }

}
