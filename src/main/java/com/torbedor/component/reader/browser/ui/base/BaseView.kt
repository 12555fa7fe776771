package com.torbedor.component.reader.browser.ui.base

import com.torbedor.component.reader.browser.IBrowserViewBase

/**
 * A view driven by a presenter of type P.
 */
interface BaseView<P> : IBrowserViewBase {
    fun setPresenter(presenter: P)
}
