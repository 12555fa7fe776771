/*
 * The short-story reader's menu: the reader menu shown over the activity, with its language label
 * refreshed when the simplified/traditional mode changes.
 */
package readerwidget

import androidx.fragment.app.FragmentActivity
import reader.menu.BookMenuView

class ExposeHelper(activity: FragmentActivity) {
    private val menuView = BookMenuView(activity)

    fun show() = menuView.show()

    fun hide(withAnim: Boolean) = menuView.hide(withAnim)

    fun setLanguageText(isFan: Boolean) = menuView.refreshFontFamilies()
}
