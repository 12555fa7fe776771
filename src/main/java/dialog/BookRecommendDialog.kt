package dialog

import androidx.appcompat.app.AlertDialog
import com.torbedor.eva.readUI.BookBrowserFragment
import res.R

/**
 * 退出阅读页时的加书架弹窗：加入书架或直接离开，两者都会关闭阅读页。
 */
object BookRecommendDialog {
    fun show(fragment: BookBrowserFragment) {
        val activity = fragment.activity ?: return
        AlertDialog.Builder(activity)
            .setMessage(R.string.reader_add_shelf_message)
            .setPositiveButton(R.string.reader_add_shelf_confirm) { _, _ ->
                fragment.viewModel?.addBook2Shelf(isCache = false, instantly = true, view = fragment.view)
                activity.finish()
            }
            .setNegativeButton(R.string.reader_add_shelf_cancel) { _, _ -> activity.finish() }
            .show()
    }
}
