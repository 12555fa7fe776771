package com.torbedor.component.reader.browser.engine.logic

import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.browser.ui.BookFragment

/**
 * Passes a day/night switch made through the reader's Setting on to the fragment's presenters.
 */
class NightModeChangeListener(private val fragment: BookFragment<out BrowserPresenter>) :
    Setting.OnNightModeChangeListener {
    override fun onNightModeChanged(newNightMode: Boolean) {
        fragment.mBookBrowserPresenter.onNightModeChanged(newNightMode)
    }
}
