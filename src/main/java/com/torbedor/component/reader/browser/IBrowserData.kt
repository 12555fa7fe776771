/*
 * Describes the reading state a browser presenter needs: the layout core, the open book, its path
 * and id, the configuration, controls, providers and several open-state flags. Some of these are
 * mutable through setters. A few members have defaults derived from the book or the core, and
 * implementers may replace them. ProviderSet groups the optional drawing, note, patch and footer
 * providers.
 */
package com.torbedor.component.reader.browser

import book.HighLightItem
import com.torbedor.component.reader.api.ICoreDrawProvider
import com.torbedor.component.reader.api.ICorePatchProvider
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.api.IFooterPatchProvider
import com.torbedor.component.reader.api.INoteManagerProvider
import com.torbedor.component.reader.browser.control.AutoScrollRead
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.iReader.JNI.parser.ChapterItem

interface IBrowserData {

    fun getMCore(): LayoutCore

    /**
     * Falls back to chapter 0 when no book is open.
     */
    fun getCurrentChapIndex(): Int {
        var chapPosition = 0
        chapPosition = getMBook()?.currChapIndex ?: 0
        return chapPosition
    }


    fun getMBook(): AbsBook?

    fun isCoreInited(): Boolean

    /**
     * Treated as false when no book is open.
     */
    fun isFineBook(): Boolean {
        return getMBook()?.isFineBook() ?: false
    }

    // book type 24 marks a serialized epub
    fun isSerializedEpub(): Boolean {
        return getMBook()?.getBookItem()?.mType == 24
    }

    /**
     * Returns the current catalog item's id plus one when it is a ChapterItem, so an item with id
     * 4 gives 5. When the core has no current item, or the item is of another kind, it returns -1.
     */
    fun getCurChapterItemId(): Int {

        val catalogItemCur = getMCore().catalogItemCur
        return if (catalogItemCur != null) if (catalogItemCur is ChapterItem) (catalogItemCur as ChapterItem).id + 1 else -1 else -1
    }

    fun getMConfigChanger(): ConfigChanger?

    fun getMPath(): String?

    fun getMBookId(): Int

    fun getMEngineCallback(): IEngineCallback


    fun getMCacheReadOrders(): HashMap<String, *>?

    fun setMCacheReadOrders(mCacheReadOrders: HashMap<String, *>?)

    fun getMSetting(): Setting?

    fun getMChapterName(): String?

    fun getMBookOpenSuccess(): Boolean

    fun setMBookOpenSuccess(mBookOpenSuccess: Boolean)

    fun getMReadPosition(): String?

    fun setMReadPosition(mReadPosition: String?)

    fun getMNavigate(): Navigate?

    fun getMOpenBookFailByChapList(): Boolean

    fun setMOpenBookFailByChapList(mOpenBookFailByChapList: Boolean)

    fun getMProviderSet(): ProviderSet

    fun getMAutoScrollRead(): AutoScrollRead?

    fun getMBookBrowserPresenter(): BrowserPresenter

    /**
     * All four providers start as null, and each is filled in separately, so any of them may still
     * be absent when read.
     */
    class ProviderSet {
        var coreDrawProvider: ICoreDrawProvider<*>? = null
        var noteManagerProvider: INoteManagerProvider<HighLightItem>? = null
        var corePatchProvider: ICorePatchProvider? = null
        var footerPatchProvider: IFooterPatchProvider<*>? = null
    }

}
