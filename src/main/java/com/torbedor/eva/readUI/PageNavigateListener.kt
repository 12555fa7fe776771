package com.torbedor.eva.readUI

import com.torbedor.component.reader.browser.control.Navigate
import log.Logger

/**
 * 阅读组件 Navigate 监听器：切章保存继续阅读数据、同步目录高亮、曝光与解锁上报，翻页记录翻页方向。
 */
internal class PageNavigateListener(private val fragment: BookBrowserFragment) : Navigate.NavigateListener {

    override fun onChapterChange(oldChapterIndex: Int, newChapterIndex: Int) {
        Logger.d("BB_F", "阅读组件回调章节变更，旧章节：$oldChapterIndex，新章节：$newChapterIndex")
        fragment.viewModel?.isHtmlFeePageCur = fragment.mCore.isHtmlFeePageCur
        fragment.viewModel?.saveContinueReadData(fragment.mBookId, fragment.mCore.chapterNameCur)
        fragment.viewModel?.notifyCatalogChangeReadingChapter(newChapterIndex)
        fragment.updateBannerReportData()
        if (oldChapterIndex != -1) fragment.traceChapterExposeEvent()

        // 解锁事件上报
        if (fragment.lastReportUnlockChapter != newChapterIndex) {
            fragment.lastReportUnlockChapter = newChapterIndex
            if (fragment.viewModel?.originChapterAsset?.value?.chapterCanRead(newChapterIndex) == true) {
                fragment.reportUnlockType()
            }
        }
    }

    override fun onPageChange(eventTypeOrdinal: Int, chapterIndex: Int, catalogIndex: Int, pageIndex: Int, pageCount: Int) {
        fragment.viewModel?.isHtmlFeePageCur = fragment.mCore.isHtmlFeePageCur
        fragment.updatePageDirection(chapterIndex, catalogIndex, pageIndex)

        // 解锁事件上报：目录权益未加载时留待加载后补报
        if (fragment.lastReportUnlockChapter == -1) {
            fragment.lastReportUnlockChapter = fragment.currentChapIndex
            val asset = fragment.viewModel?.originChapterAsset?.value
            fragment.pendingUnlockReport = asset == null
            if (asset?.chapterCanRead(fragment.currentChapIndex) == true) {
                fragment.reportUnlockType()
            }
        }
    }

    override fun onAlreadyFirstPage() {
        Logger.d("BB_F", "Navigate#onAlreadyFirstPage")
    }

    override fun onNavigationSuccess(reachEnd: Boolean) {
        Logger.d("BB_F", "Navigate#onNavigationSuccess $reachEnd")
    }
}
