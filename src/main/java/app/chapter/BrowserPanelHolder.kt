/*
 * Holds one BookCatalogView, built lazily on first show or hide, and forwards show and the close
 * slide to it.
 */
package app.chapter

import androidx.fragment.app.FragmentActivity
import com.torbedor.eva.readUI.BookBrowserViewModel

class BrowserPanelHolder(val activity: FragmentActivity) {
    private val panel = lazy {
        BookCatalogView(activity,)
    }

    fun hide() {
        panel.value.onCloseAnimation()
    }

    fun show(viewModel: BookBrowserViewModel) {
        panel.value.show(viewModel)
    }
}
