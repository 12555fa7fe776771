/*
 * Persists four review-related values in the review_config store: a yearly count, two timestamps
 * and a flag. Each value is read through one held preferences handle and written by a setter that
 * commits through editor.
 */
package app.config

import android.content.SharedPreferences
import com.torbedor.mmkvstore.MmkvStore

object ReviewConfig : MmkvStore() {
    private const val SP_REVIEW_CONFIG = "review_config"
    private const val KEY_REVIEW_COUNT_YEAR = "key_review_count_year"
    private const val KEY_REVIEW_LAST_TIME = "key_review_last_time"
    private const val KEY_REVIEW_LAST_TIME_YEAR = "key_review_last_time_year"
    private const val KEY_REVIEW_SHORT_TIME = "KEY_REVIEW_SHORT_TIME"

    private val prefs = obtainSP(SP_REVIEW_CONFIG)

    /**
     * When unset, these read as 0, 0L or false, so an empty store shows no count, no time and a
     * cleared flag.
     */
    var countYear: Int
        get() = prefs.getInt(KEY_REVIEW_COUNT_YEAR, 0)
        set(value) {
            editor {
                putInt(KEY_REVIEW_COUNT_YEAR, value)
            }
        }

    var lastTime: Long
        get() = prefs.getLong(KEY_REVIEW_LAST_TIME, 0L)
        set(value) {
            editor {
                putLong(KEY_REVIEW_LAST_TIME, value)
            }
        }

    var lastTimeYear: Long
        get() = prefs.getLong(KEY_REVIEW_LAST_TIME_YEAR, 0L)
        set(value) {
            editor {
                putLong(KEY_REVIEW_LAST_TIME_YEAR, value)
            }
        }

    var shortTime: Boolean
        get() = prefs.getBoolean(KEY_REVIEW_SHORT_TIME, false)
        set(value) {
            editor {
                putBoolean(KEY_REVIEW_SHORT_TIME, value)
            }
        }

    /**
     * Each setter gets a fresh editor, writes its single key inside action, then hands the editor
     * to doCommit.
     */
    private fun editor(action: SharedPreferences.Editor.() -> Unit) {
        obtainEditor(SP_REVIEW_CONFIG).let {
            action.invoke(it)
            doCommit(it)
        }
    }
}
