/*
 * Receives reader navigation callbacks and pushes them into the fragment: fee-page state, chapter
 * bookkeeping, continue-reading data, catalog highlight and exposure tracing. The chapter and page
 * callbacks share lastReportUnlockChapter, so an unlock report is made at most once per chapter
 * change. A page change that arrives before the chapter assets are loaded sets pendingUnlockReport
 * on the fragment instead of reporting.
 */
package com.torbedor.eva.readUI.braneto

import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.iReader.JNI.ui.JNIEventCallback
import log.Logger

/**
 * 阅读组件 Navigate 监听器，负责处理章节变更、页面变更等回调。
 */
internal class ReaderNavigateListener(private val fragment: BraneToFragment) : Navigate.NavigateListener {

    override fun onChapterChange(oldChapter: Int, newChapter: Int) {
        Logger.d("SBB_F", "阅读组件回调章节变更，旧章节：" + oldChapter + "，新章节：" + newChapter)
        fragment.viewModel?.isHtmlFeePageCur = fragment.isFeePage()
        fragment.updateFeePageState()
        fragment.onChapterChange()
        if (!fragment.isFold) {
            // Continue-reading data is saved only while the fragment is not folded.
            fragment.viewModel?.saveContinueReadData(fragment.mBookId, fragment.mCore.chapterNameCur)
        }
        fragment.viewModel?.notifyCatalogChangeReadingChapter(newChapter)
        // The exposure trace is skipped when oldChapter is -1.
        if (oldChapter != -1) fragment.traceChapterExposeEvent()

        // 解锁事件上报
        if (fragment.lastReportUnlockChapter != newChapter) {
            fragment.lastReportUnlockChapter = newChapter
            fragment.viewModel?.originChapterAsset?.value?.let { asset ->
                if (asset.chapterCanRead(newChapter)) {
                    fragment.reportUnlockType()
                }
            }
        }
    }

    override fun onPageChange(eventType: Int, pageIndex: Int, totalPage: Int, shownPage: Int, shownPageCount: Int) {
        if (!fragment.pageSwitchEnabled) {
            fragment.viewModel?.isHtmlFeePageCur = fragment.isFeePage()
            fragment.updateFeePageState()
            fragment.updateBookFloatVisibility(totalPage)
        }
        fragment.onChapterChange()

        // 解锁事件上报
        if (fragment.lastReportUnlockChapter == -1) {
            fragment.lastReportUnlockChapter = fragment.currentChapIndex
            if (fragment.viewModel?.originChapterAsset?.value != null) {
                fragment.pendingUnlockReport = false
                fragment.viewModel?.originChapterAsset?.value?.let { asset ->
                    if (asset.chapterCanRead(fragment.currentChapIndex)) {
                        fragment.reportUnlockType()
                    }
                }
            } else {
                fragment.pendingUnlockReport = true
            }
        }

        if (JNIEventCallback.EventType.EventTypeShow.value == eventType) {
            Logger.d("SBB_F", "显示页面 $shownPage / $shownPageCount")
        }
    }

    override fun onAlreadyFirstPage() {
        Logger.d("SBB_F", "Navigate#onAlreadyFirstPage")
    }

    override fun onNavigationSuccess(success: Boolean) {
        Logger.d("SBB_F", "Navigate#onNavigationSuccess $success")
    }
}
