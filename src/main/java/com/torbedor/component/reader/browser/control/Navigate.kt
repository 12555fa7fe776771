/*
 * Wraps a non-null LayoutCore for reader navigation. Page turns, jumps by position string, chapter
 * id or percent, and queries for the current position, catalog item and chapter name all forward
 * to the core. Only chapter jumps add logic: they return early when the core reports no previous
 * or next chapter. isBookTailPage combines two core queries, true only when the current page is a
 * chapter tail and there is no next chapter. A single NavigateListener is stored and exposed
 * internally, and its methods all have empty defaults.
 */
package com.torbedor.component.reader.browser.control

import androidx.annotation.RestrictTo
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.iReader.JNI.parser.ChapterItem

/**
 * 阅读导航: 翻页、切章及定位
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class Navigate internal constructor(private val core: LayoutCore) {

    /**
     * Read-only internal view of the listener set through setOnNavigateListener.
     */
    internal val navigateListener: NavigateListener?
        get() = mNavigateListener

    /**
     * 判断当前页是否是章末尾
     */
    val isChapTailPage: Boolean get() = core.isChapTailPageCur

    /**
     * 判断是否是书末尾
     */
    val isBookTailPage: Boolean get() = isChapTailPage && !hasNextChap()

    /**
     * 是否存在上一章
     */
    fun hasPreChap(): Boolean  = core.hasPrevChap()


    /**
     * 是否存在下一章
     */
    fun hasNextChap(): Boolean = core.hasNextChap()


    /**
     * 跳转到指定位置
     */
    fun onGotoPosition(position: String) {
        core.onGotoPosition(position)
    }

    /**
     * 指定章节ID
     */
    fun onGotoChap(chapterId: Int) {
        core.onGotoChap(chapterId)
    }

    /**
     * 指定百分比位置
     */
    fun onGotoPercent(percent: Float) {
        core.onGotoPercent(percent)
    }

    /**
     * @return 当前阅读位置的百分比
     */
    val positionPercent: Float
        get() = core.positionPercent

    /**
     * Nullable cast, so a null catalog item from the core yields null.
     */
    val catalogItemCur: ChapterItem?  get() = core.catalogItemCur as ChapterItem?

    val catalogItemCount: Int get() = core.catalogCount

    val chapterNameCur: String? get() = core.chapterNameCur

    fun setOnNavigateListener(navigateListener: NavigateListener?) {
        // Replaces any previous listener; passing null clears it.
        mNavigateListener = navigateListener
    }

    fun goToNextPage() {
        // Both page turns pass 0, 0 as the arguments of the core's page-turn calls.
        core.onNextPage(0, 0)
    }

    fun goToPrePage() {
        core.onPrevPage(0, 0)
    }

    fun goToNextChap() {
        // On the last chapter this returns without calling the core, so the request is silently
        // ignored.
        if (!hasNextChap()) {
            return
        }
        core.onNextChap()
    }

    fun goToPreChap() {
        // Same guard as goToNextChap, so nothing happens on the first chapter.
        if (!hasPreChap()) {
            return
        }
        core.onPrevChap()
    }

    /**
     * 重新加载指定章节的付费页面
     */
    fun refreshFeeHtml(chapterId: Int) {
        // Passes the chapter id so that the core reloads that chapter's fee page.
        core.reloadFeeHtml(intArrayOf(chapterId))
    }

    /**
     * 翻页的回调
     */
    interface NavigateListener {

        /**
         * 当前是第一页
         */
        fun onAlreadyFirstPage() {}

        /**
         * 当前是最后一页
         */
        fun onAlreadyLasePage(online: Boolean) {}

        /**
         * 页发生变化
         */
        fun onPageChange(
                eventTypeOrdinal: Int,
                chapterIndex: Int,
                catalogIndex: Int,
                pageIndex: Int,
                pageCount: Int
        ) {}

        /**
         * 切章事件
         */
        fun onChapterChange(oldChapterIndex: Int, newChapterIndex: Int) {}

        /**
         * 导航成功的回调
         */
        fun onNavigationSuccess(reachEnd: Boolean) {}
    }

    /**
     * Backing field for navigateListener; it starts as null until a listener is set.
     */
    private var mNavigateListener: NavigateListener? = null
}
