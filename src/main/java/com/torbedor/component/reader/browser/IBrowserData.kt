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

    val mCore: LayoutCore

    /**
     * Falls back to chapter 0 when no book is open.
     */
    val currentChapIndex: Int
        get() {
            var chapPosition = 0
            chapPosition = mBook?.currChapIndex ?: 0
            return chapPosition
        }


    val mBook: AbsBook?

    val isCoreInited: Boolean

    /**
     * Treated as false when no book is open.
     */
    val isFineBook: Boolean
        get() = mBook?.isFineBook() ?: false

    // book type 24 marks a serialized epub
    val isSerializedEpub: Boolean
        get() = mBook?.getBookItem()?.mType == 24

    /**
     * Returns the current catalog item's id plus one when it is a ChapterItem, so an item with id
     * 4 gives 5. When the core has no current item, or the item is of another kind, it returns -1.
     */
    val curChapterItemId: Int
        get() {

            val catalogItemCur = mCore.catalogItemCur
            return if (catalogItemCur != null) if (catalogItemCur is ChapterItem) (catalogItemCur as ChapterItem).id + 1 else -1 else -1
        }

    val mConfigChanger: ConfigChanger?

    val mPath: String?

    val mBookId: Int

    val mEngineCallback: IEngineCallback


    var mCacheReadOrders: HashMap<String, *>?

    val mSetting: Setting?

    val mChapterName: String?

    var mBookOpenSuccess: Boolean

    var mReadPosition: String?

    val mNavigate: Navigate?

    var mOpenBookFailByChapList: Boolean

    val mProviderSet: ProviderSet

    val mAutoScrollRead: AutoScrollRead?

    val mBookBrowserPresenter: BrowserPresenter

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
