/*
 * Builds the reader's browser presenter from five sub-presenters that all share one fragment. The
 * init block registers them in the inherited subPresenterList. Fee, ad and recommendation
 * callbacks are passed straight to the fields that hold them. The fee, statistics and warn getters
 * instead search that list by type.
 */
package com.torbedor.eva.readUI

import android.view.View
import app.recommend.tip.BookRecommendPresenter
import app.recommend.tip.BrowserRecommendDelegate
import app.trace.download.BookChapDownloadPresenter
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.api.IAdPatchListener
import com.torbedor.component.reader.api.IFeePageListener
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.eva.read.fee.BookFeePresenter
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback
import reader.AdPatchListener
import reader.ReadAdPresenter
import reader.fee.AdPresenterListener
import reader.presenter.BookFragmentPresenter

/**
 * Each sub-presenter defaults to a new instance built on the same fragment, and a caller can
 * inject a replacement. warnEventPresenter is not kept as a property, so it can be reached only
 * through subPresenterList.
 */
class BookBrowserPresenter(
    private val bookBrowserFragment: BookBrowserFragment,
    private val statisticsPresenter: BookFragmentPresenter = BookFragmentPresenter(bookBrowserFragment),
    private val feePresenter: BookFeePresenter = BookFeePresenter(bookBrowserFragment),
    warnEventPresenter: BookChapDownloadPresenter = BookChapDownloadPresenter(bookBrowserFragment),
    private val recommendPresenter: BookRecommendPresenter = BookRecommendPresenter(bookBrowserFragment),
    private val bookAdPresenter: ReadAdPresenter = ReadAdPresenter(bookBrowserFragment),
) : BrowserPresenter(bookBrowserFragment), BookBrowserCallbacks, AdPresenterListener, BrowserRecommendDelegate, AdPatchListener {

    /**
     * pick returns the first entry of a matching type. This registration order therefore decides
     * which instance is returned when two entries match, for example a subclass of another entry's
     * type.
     */
    init {
        subPresenterList.add(statisticsPresenter)
        subPresenterList.add(feePresenter)
        subPresenterList.add(warnEventPresenter)
        subPresenterList.add(recommendPresenter)
        subPresenterList.add(bookAdPresenter)
    }

    /**
     * Only the recommend and ad presenters receive this hook. Statistics, fee and warn get nothing
     * here.
     */
    override fun afterFragmentCreate() {
        recommendPresenter.afterFragmentCreate()
        bookAdPresenter.afterFragmentCreate()
    }

    /**
     * Only the ad presenter is told that settings were created.
     */
    override fun afterSettingCreate() {
        bookAdPresenter.afterSettingCreate()
    }

    /**
     * Nullable because pick searches subPresenterList. It returns null when no entry is a
     * BookFeePresenter.
     */
    fun getFeePresenter(): BookFeePresenter? = pick<BookFeePresenter>()

    fun getStatisticsPresenter(): BookFragmentPresenter? = pick<BookFragmentPresenter>()

    /**
     * Because warnEventPresenter is not stored, this list lookup is the only way to get it.
     */
    fun getWarnEventPresenter(): BookChapDownloadPresenter? = pick<BookChapDownloadPresenter>()

    /**
     * Returns the constructor field directly, so the result is never null and needs no list
     * search.
     */
    fun getRecommendPresenter(): BookRecommendPresenter = recommendPresenter

    fun getBookAdPresenter(): ReadAdPresenter = bookAdPresenter

    /**
     * These three fee callbacks read the feePresenter field, not pick, so they always come from
     * the constructor instance.
     */
    override fun getFeePageListener(): IFeePageListener = feePresenter.getFeePageListener()
    override fun getFeeOrderDrawListener(): IAdDrawListener = feePresenter.getFeeOrderDrawListener()
    override fun getFeeOrderPageCallback(): JNIAdItemCallback = feePresenter.getFeeOrderPageCallback()
    /**
     * Ad drawing, patch callbacks and cancellation all go to bookAdPresenter.
     */
    override fun getAdDrawListener(): IAdDrawListener = bookAdPresenter.getAdDrawListener()
    override fun getAdPatchListener(): IAdPatchListener = bookAdPresenter.getAdPatchListener()
    override fun getAdPatchItemCallback(): JNIAdItemCallback = bookAdPresenter.getAdPatchItemCallback()
    override fun cancelAd() = bookAdPresenter.cancelAd()
    /**
     * Recommendation queries and patch listeners come from the recommend presenter.
     */
    override fun hasRecommendList(): Boolean = recommendPresenter.hasRecommendList()
    override fun createRecommendListView(): View = recommendPresenter.createRecommendListView()
    override fun getBookRecommendPatchDrawListener(): IAdDrawListener = recommendPresenter.getBookRecommendPatchDrawListener()
    override fun getBookRecommendPatchItemCallback(): JNIAdItemCallback = recommendPresenter.getBookRecommendPatchItemCallback()
    /**
     * Page changes reach only the recommend presenter, with arguments unchanged.
     */
    override fun onPageChange(chapterIndex: Int, pageIndex: Int, startPos: Int, endPos: Int, totalPage: Int) {
        recommendPresenter.onPageChange(chapterIndex, pageIndex, startPos, endPos, totalPage)
    }
    /**
     * Vertical scroll events likewise go only to the recommend presenter.
     */
    override fun onBookPageScrollV(core: LayoutCore, pageIndex: Int, pageCache: Int) {
        recommendPresenter.onBookPageScrollV(core, pageIndex, pageCache)
    }

    // 在子 presenter 列表中查找第一个指定类型的 presenter
    private inline fun <reified T : IBrowserPresenter> pick(): T? =
        subPresenterList.firstOrNull { it is T } as? T
}
