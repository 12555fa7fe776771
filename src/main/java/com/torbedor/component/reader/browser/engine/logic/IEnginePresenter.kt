/*
 * Declares engine presenter calls for page turns, cached chapter downloads and book-open success,
 * plus no-op default hooks for refreshing fee HTML and config.
 */
package com.torbedor.component.reader.browser.engine.logic

import com.torbedor.component.reader.browser.IBrowserPresenter

interface IEnginePresenter : IBrowserPresenter {

    fun transferClickToNextPage()

    fun onJNIEventDownChapByCache(chapId: Int)

    fun onJNIEventBookOpenSuccess()

    fun refreshFeeHtml(chapter: Int) {

    }

    fun refreshConfig() {

    }

    val mIsCurrBookFee: Boolean
}
