/*
 * Keeps the chosen app language code and its native name in the "change_language_config" store,
 * committing on each assignment.
 */
package app.prefs

import android.content.SharedPreferences
import com.torbedor.mmkvstore.MmkvStore
import locale.DefaultLanguage

object LanguagePrefs : MmkvStore() {

    private val prefs = obtainSP("change_language_config")

    private fun editor(function: (SharedPreferences.Editor) -> Unit) {
        val editor = obtainEditor("change_language_config")
        function(editor)
        doCommit(editor)
    }

    /**
     * With nothing stored, the code reads as DefaultLanguage.defaultLanguage, while the native
     * name reads null.
     */
    var selectedLanguageCode: String?
        get() = prefs.getString("key_selected_language_code", DefaultLanguage.defaultLanguage)
        set(v) = editor { it.putString("key_selected_language_code", v) }

    var selectedLanguageNativeName: String?
        get() = prefs.getString("key_selected_language_native_name", null)
        set(v) = editor { it.putString("key_selected_language_native_name", v) }
}
