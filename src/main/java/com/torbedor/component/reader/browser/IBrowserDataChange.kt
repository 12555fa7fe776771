/*
 * Declares setters that load a receiver with the book path and id, engine callback, browser
 * presenter, configuration, layout core, book and reading controls. Their names mirror the getters
 * of IBrowserData.
 */
package com.torbedor.component.reader.browser

import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.browser.control.AutoScrollRead
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.engine.book.AbsBook

interface IBrowserDataChange {

    fun setBookPath(bookPath: String?)

    fun setBookId(bookId: Int)

    fun setCallback(callback: IEngineCallback)

    fun setBrowserPresenter(presenter: BrowserPresenter)

    fun setConfigChanger( changer: ConfigChanger)

    fun setLayoutCore(mCore: LayoutCore)

    /**
     * This is the only setter here that takes a nullable argument, so the book can be cleared
     * while the other values cannot.
     */
    fun setBook(book: AbsBook?)

    fun setAutoScrollRead(mAutoScrollRead: AutoScrollRead)

    fun setSetting(setting:Setting)

    fun setNavigate( navigate: Navigate)


}
