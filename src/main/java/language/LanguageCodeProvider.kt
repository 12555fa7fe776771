/*
 * Supplies the app's current language code, e.g. "EN-US" or "TH".
 */
package language

interface LanguageCodeProvider {
    val currentLanguageCode: String
}
