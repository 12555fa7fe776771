/*
 * Exposes main-app settings as properties over the main_config store: getters read one held
 * preferences handle, and each setter writes one key through editor. The two privacy setters then
 * mirror the new value into PrivacyDialogImpl through fastUpdateValue.
 */
package app.config

import android.content.SharedPreferences
import app.config3.fastUpdateValue
import com.torbedor.mmkvstore.MmkvStore
import com.torbedor.readnovel.main.impl.PrivacyDialogImpl

object MainConfig : MmkvStore() {
    private const val SP_MAIN_CONFIG = "main_config"
    private const val KEY_HOME_DIALOG_CONFIG = "key_home_dialog_config"
    private const val KEY_SPLASH_CONFIG = "key_splash_config"
    private const val KEY_HOME_DIALOG_SHOW_TIME = "key_home_dialog_show_time"
    private const val KEY_NETWORK_ALLOWED = "key_network_allowed"
    private const val KEY_PRIVACY_AGREED = "key_privacy_agreed"
    private const val KEY_BOOK_AD_UNLOCK_ABTEST = "KEY_BOOK_AD_UNLOCK_ABTEST"

    /**
     * Obtained once when the object initialises and shared by all getters.
     */
    private val prefs = obtainSP(SP_MAIN_CONFIG)

    /**
     * When unset, the string getters return an empty string rather than null, even though the type
     * allows null.
     */
    var homePageDialogConfig: String?
        get() = prefs.getString(KEY_HOME_DIALOG_CONFIG, "")
        set(value) {
            editor {
                putString(KEY_HOME_DIALOG_CONFIG, value)
            }
        }

    var splashConfig: String?
        get() = prefs.getString(KEY_SPLASH_CONFIG, "")
        set(value) {
            editor {
                putString(KEY_SPLASH_CONFIG, value)
            }
        }

    var homePageDialogShowTime: Long
        get() = prefs.getLong(KEY_HOME_DIALOG_SHOW_TIME, 0L)
        set(value) {
            editor {
                putLong(KEY_HOME_DIALOG_SHOW_TIME, value)
            }
        }

    /**
     * When unset, this reads as true, and so does isPrivacyAgreed.
     */
    var isNetworkAllowed: Boolean
        get() = prefs.getBoolean(KEY_NETWORK_ALLOWED, true)
        set(value) {
            editor {
                putBoolean(KEY_NETWORK_ALLOWED, value)
            }
            // Called only after the editor write, so the mirrored holder follows the stored value.
            PrivacyDialogImpl.isNetworkAllowed().fastUpdateValue(value)
        }

    var isPrivacyAgreed: Boolean
        get() = prefs.getBoolean(KEY_PRIVACY_AGREED, true)
        set(value) {
            editor {
                putBoolean(KEY_PRIVACY_AGREED, value)
            }
            PrivacyDialogImpl.isPrivacyAgreed().fastUpdateValue(value)
        }

    var bookAdUnlockABTest: Int
        get() = prefs.getInt(KEY_BOOK_AD_UNLOCK_ABTEST, 0)
        set(value) {
            editor {
                putInt(KEY_BOOK_AD_UNLOCK_ABTEST, value)
            }
        }

    /**
     * Takes a fresh editor for each write, lets action put its values, then passes the editor to
     * doCommit.
     */
    private fun editor(action: SharedPreferences.Editor.() -> Unit) {
        obtainEditor(SP_MAIN_CONFIG).let {
            action.invoke(it)
            doCommit(it)
        }
    }
}
