/*
 * Keeps reading-related settings in the store named read_common_config. Each value has a getter
 * that reads through the cached _prefs handle and a setter that writes one key through editor.
 * Getters fall back to 0 or an empty string when a key was never written, so callers never receive
 * null.
 */
package read.config

import android.content.SharedPreferences
import com.torbedor.mmkvstore.MmkvStore

/**
 * 缓存阅读公共配置
 */
object ReadCommonConfig : MmkvStore() {

    /**
     * Obtained once when the object is initialized and shared by every getter. Its store name must
     * match the one editor uses so that reads see committed writes.
     */
    private val  _prefs = obtainSP("read_common_config")

    /**
     * 关闭收银台后展示广告解锁弹窗的时间
     */
    private const val KEY_SHOW_BOOK_AD_UNLOCK_DIALOG_BY_CLOSE_CASHIER_TIME =
        "KEY_SHOW_BOOK_AD_UNLOCK_DIALOG_BY_CLOSE_CASHIER_TIME"
    /**
     * 继续阅读缓存数据
     */
    private const val KEY_CONTINUE_READ_DATA_JSON =
        "KEY_CONTINUE_READ_DATA_JSON"
    /**
     * 余额挽留弹窗缓存数据
     */
    private const val KEY_BALANCE_DETAINMENT_DIALOG_DATA_JSON =
        "KEY_BALANCE_DETAINMENT_DIALOG_DATA_JSON"
    /**
     * 上一次的书籍ID
     */
    private const val KEY_SHORT_BOOK_LIST_PAGE_NUM =
        "KEY_SHORT_BOOK_LIST_PAGE_NUM"
    /**
     * 编辑并提交配置
     */
    private fun editor(function: SharedPreferences.Editor.() -> Unit) {
        val editor = obtainEditor("read_common_config")
        (function.invoke(editor))
        // Commits only after the block has applied its puts, so each setter stores exactly one key
        // per commit.
        doCommit(editor)
    }
    /**
     * 关闭收银台后展示广告解锁弹窗的时间
     */
    var showBookAdUnlockDialogByCloseCashierTime: Long
        get() {
            return _prefs.getLong(KEY_SHOW_BOOK_AD_UNLOCK_DIALOG_BY_CLOSE_CASHIER_TIME, 0)
        }

        set(value) =
            editor { putLong(KEY_SHOW_BOOK_AD_UNLOCK_DIALOG_BY_CLOSE_CASHIER_TIME, value) }

    /**
     * 继续阅读缓存数据
     */
    var continueReadJson: String
        get() {
            return _prefs.getString(KEY_CONTINUE_READ_DATA_JSON, "").orEmpty()
        }

        set(value) =
            editor { putString(KEY_CONTINUE_READ_DATA_JSON, value) }

    /**
     * 余额挽留弹窗缓存数据
     */
    var balanceDetainmentDialogDataJson: String
        get() {
            return _prefs.getString(KEY_BALANCE_DETAINMENT_DIALOG_DATA_JSON, "").orEmpty()
        }

        set(value) =
            editor { putString(KEY_BALANCE_DETAINMENT_DIALOG_DATA_JSON, value) }

    /**
     * 上一次的书籍ID
     */
    var lastBookId: String
        get() {
            // The last book ID is read from and written to the KEY_SHORT_BOOK_LIST_PAGE_NUM key.
            return _prefs.getString(KEY_SHORT_BOOK_LIST_PAGE_NUM, "").orEmpty()
        }

        set(value) =
            editor { putString(KEY_SHORT_BOOK_LIST_PAGE_NUM, value) }

}
