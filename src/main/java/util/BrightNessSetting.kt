package util

import com.torbedor.component.reader.util.SPUtil

/** Whether the reader follows the system brightness; cleared once the user sets one in the menu. */
object BrightNessSetting {
    private const val KEY = "brightNessWithSystem"

    var brightNessWithSystem: Boolean
        get() = SPUtil.getBoolean(KEY, true)
        set(value) = SPUtil.setBoolean(KEY, value)
}
