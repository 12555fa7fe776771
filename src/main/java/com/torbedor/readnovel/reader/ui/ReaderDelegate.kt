/*
 * Implements ReaderProvider as a thin class that forwards every call to the Reader singleton, with
 * arguments unchanged and in the same order. It holds no state of its own, so every instance
 * shares Reader's storage in ReadCommonConfig and DeeplinkBookRepository. Reader's call-order
 * rules apply unchanged.
 */
package com.torbedor.readnovel.reader.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.ContinueReadData
import com.torbedor.router.api.Router
import app.reader.browser.ReaderProvider

class ReaderDelegate : ReaderProvider {

    /**
     * Reference to the singleton, not a copy; all delegates point to the same object.
     */
    private val reader = Reader

    override fun isBraneToAct(activity: Activity?): Boolean {
        return reader.isBraneToAct(activity)
    }

    override fun afterInitRouter(router: Router?) {
        reader.afterInitRouter(router)
    }

    override suspend fun onBalanceDetainmentDialogShown(bookId: Int) {
        reader.onBalanceDetainmentDialogShown(bookId)
    }

    override fun cleanContinueReadData() {
        reader.cleanContinueReadData()
    }

    override fun getContinueReadData(gson: Gson): ContinueReadData? {
        return reader.getContinueReadData(gson)

    }
    override fun gotoBookBrowser(
        bookId: Int,
        source: String,
        bookDetailData: BookDetailData?,
        readIntent: Bundle?,
        intentBlock:(Intent)->Unit,
        isShort: Boolean,
    ) {
        // intentBlock and isShort are forwarded as received; Reader decides how they are used.
        reader.gotoBookBrowser(
            bookId,
            source, bookDetailData, readIntent, intentBlock, isShort,
        )
    }

    override fun gotoBookBrowserWithAnim(
        bookId: Int,
        source: String,
        bookDetailData: BookDetailData?,
        readIntent: Bundle?,
        isShort: Boolean,
    ) {
        reader.gotoBookBrowserWithAnim(
            bookId,
            source, bookDetailData, readIntent, isShort,
        )
    }


    override fun gotoBookDetail(
        bookId: Int,
        source: String,
        bookDetailData: BookDetailData?,
        readIntent: Bundle?,
        intentBlock:(Intent)->Unit,
    ) {
        reader.gotoBookDetail(bookId, source, bookDetailData, readIntent, intentBlock)
    }

    override fun preDownloadBook(bookID: Int, os: Int, preResUrl: String, chapResUrl: String) {
        reader.preDownloadBook(
            bookID,
            os,
            preResUrl,
            chapResUrl
        )
    }

    /**
     * Suspends the caller while Reader's repository lookup runs.
     */
    override suspend fun isDeepLinkBook(bookId: Int?): Boolean {
        return reader.isDeepLinkBook(bookId)
    }

    override fun saveDeeplinkBookId(bookId: String?) {
        // Returns as soon as Reader has launched its background insert, before the id is stored.
        reader.saveDeeplinkBookId(bookId)
    }

    override suspend fun loadBalanceDetainmentDialogData(bookId: Int?, gson: Gson) {
        // Suspends until Reader's guard checks, request and save finish; HttpException failures
        // caught there never reach the caller.
        reader.loadBalanceDetainmentDialogData(bookId, gson)
    }

    override fun initReadAd() {
        reader.initReadAd()
    }

}
