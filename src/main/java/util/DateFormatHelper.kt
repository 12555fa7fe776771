/*
 * Builds SimpleDateFormat instances for the current device language, switching to day- or
 * month-first patterns when the language code equals "TH". Each call creates a new formatter, and
 * the short and full string helpers both go through getDateFormat.
 */
package util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import language.DeviceLanguage

internal object DateFormatHelper {

    private fun isThai(): Boolean {
        return DeviceLanguage.getCurrentLanguageCode() == "TH"
    }

    fun getDateShortStr(date: Long): String {
        val dateFormat = getDateFormat(true)
        return dateFormat.format(Date(date))
    }

    fun getDateStr(date: Long): String {
        val dateFormat = getDateFormat(false)
        return dateFormat.format(Date(date))
    }

    fun getCustomPatternDateFormat(customPattern: String): DateFormat {
        val locale = DeviceLanguage.createLocale(DeviceLanguage.getCurrentLanguageCode())
        // Only one rewrite applies, with "yyyy-MM-dd" checked first: under "TH", "yyyy-MM-dd"
        // becomes "dd-MM-yyyy", "yyyy-MM" becomes "MM-yyyy" and "yyyyMMdd" becomes "ddMMyyyy". Any
        // other pattern passes through unchanged.
        val realCustomPattern = if (customPattern.contains("yyyy")
            && isThai())
            if (customPattern.contains("yyyy-MM-dd")) {
                customPattern.replace("yyyy-MM-dd", "dd-MM-yyyy")
            } else if (customPattern.contains("yyyy-MM")) {
                customPattern.replace("yyyy-MM", "MM-yyyy")
            } else if (customPattern.contains("yyyyMMdd")) {
                customPattern.replace("yyyyMMdd", "ddMMyyyy")
            } else {
                customPattern
            }
        else {
            customPattern
        }
        return SimpleDateFormat(realCustomPattern, locale)
    }

    fun getDateFormat(isShort: Boolean = false): DateFormat {
        val locale = DeviceLanguage.createLocale(DeviceLanguage.getCurrentLanguageCode())
        // For example, under "TH" a short format gives "dd-MM-yyyy"; otherwise it gives
        // "yyyy-MM-dd", with " HH:mm:ss" added when isShort is false.
        val pattern = if (isThai()) {
            if (isShort) "dd-MM-yyyy" else "dd-MM-yyyy HH:mm:ss"
        } else {
            if (isShort) "yyyy-MM-dd" else "yyyy-MM-dd HH:mm:ss"
        }
        return SimpleDateFormat(pattern, locale)
    }
}
