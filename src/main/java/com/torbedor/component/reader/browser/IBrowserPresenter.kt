/*
 * Extends the base presenter contract with callbacks from the reading core: JNI messages, view
 * setup and resizing, book opening, chapter list loading, page and chapter changes, navigation and
 * chapter ad events. Every method has an empty default body, and jniHandleMessage returns false by
 * default, so an implementer overrides only the events it needs.
 */
package com.torbedor.component.reader.browser

import android.content.res.Configuration
import android.os.Message
import com.torbedor.component.reader.api.ICoreDrawListenerMgr
import com.torbedor.component.reader.api.ICorePatchListenerMgr

/**
 * Presenter 接口. 在 [IBrowserPresenterBase] 之上增加阅读内核的回调方法.
 */
interface IBrowserPresenter : IBrowserPresenterBase {

    /**
     * JNI 回调的消息
     */
    fun jniHandleMessage(msg: Message): Boolean = false

    /**
     * 阅读 View 初始化完成后的回调
     */
    fun onBookViewInit() {}

    /**
     * Empty by default, like every callback here; implementers receive the new Configuration when
     * they override it.
     */
    fun onConfigurationChanged(newConfig: Configuration) {}

    /**
     * 书籍打开后、定位到阅读位置之前的回调
     */
    fun onBookOpenBeforeOpenPosition() {}

    /**
     * 初始化 [ICoreDrawListenerMgr] 的回调
     */
    fun onCoreDrawInit(coreDrawListenerMgr: ICoreDrawListenerMgr) {}

    /**
     * 初始化 [ICorePatchListenerMgr] 的回调
     */
    fun onCorePatchInit(corePatchListenerMgr: ICorePatchListenerMgr) {}

    /**
     * 阅读 View 尺寸变更回调
     */
    fun onBookViewSizeChange(width: Int, height: Int) {}

    /**
     * 章节列表加载完成回调
     */
    fun onChapListLoaded(chapCount: Int, isBookOver: Boolean) {}

    /**
     * 已经是第一页回调
     */
    fun onAlreadyFirstPage() {}

    /**
     * 已经到达最后一页
     */
    fun onAlreadyLasePage(online: Boolean) {}

    /**
     * 当前章节发生变化后的回调
     */
    fun onChapterChange(oldChapterIndex: Int, newChapterIndex: Int) {}

    /**
     * 屏幕翻页回调
     */
    fun onPageChange(
            eventTypeOrdinal: Int,
            chapterIndex: Int,
            catalogIndex: Int,
            pageIndex: Int,
            pageCount: Int
    ) {}

    /**
     * 导航到正确的章节,位置等时候回调
     */
    fun onBookNavigationSuccess() {}

    /**
     * 显示章节广告的回调
     */
    fun onJNIEventShowChapAdvertise(adId: Int) {}

    /**
     * 多窗口模式变化
     */
    fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {}

    /**
     * Empty by default; the Boolean carries the night-mode state after the change.
     */
    fun onNightModeChanged(newNightMode: Boolean) {}
}
