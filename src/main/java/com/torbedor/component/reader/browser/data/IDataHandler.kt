/*
 * Presenter contract that also applies a serialized EPUB chapter list, told whether a callback
 * triggered it.
 */
package com.torbedor.component.reader.browser.data

import com.torbedor.component.reader.browser.IBrowserPresenter

interface IDataHandler : IBrowserPresenter {

    fun applySerializedEpubChapList(fromCallback: Boolean): Boolean
}
