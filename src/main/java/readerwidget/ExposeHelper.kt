/*
 * The short-story reader's menu: the reader menu shown over the activity, bound to the view model
 * of the page it opens over, with its language label refreshed when the simplified/traditional
 * mode changes.
 */
package readerwidget

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import reader.menu.BookMenuView

class ExposeHelper(activity: FragmentActivity, page: ViewModelStoreOwner = activity) {
    private val menuView = BookMenuView(activity, page)

    fun show() = menuView.show()

    fun hide(withAnim: Boolean) = menuView.hide(withAnim)

    fun setLanguageText(isFan: Boolean) = menuView.setLanguageText(isFan)
}
