package com.torbedor.component.reader.browser.engine.render

import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.ui.BookFragment

/**
 * The browser's presenter for the engine's page view; it keeps the view it is bound to.
 */
class JniViewPresenter(val bookFragment: BookFragment<out BrowserPresenter>) : IJniViewPresenter {
    var view: IBrowserViewBase? = null
        private set

    override fun setView(view: IBrowserViewBase) {
        this.view = view
    }
}
