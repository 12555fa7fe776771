/*
 * Holds the shared state of one open book in the reader browser, such as the book, its id and
 * path, the layout core, presenter, engine callback, navigation, settings and config objects.
 * Collaborators are handed in through the setters, which only assign fields, while the getters
 * read from the book's item or from the layout core. The fields mCore, mBookBrowserPresenter and
 * mEngineCallback are lateinit, so their setters must run before those fields are read.
 */
package com.torbedor.component.reader.browser

import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.browser.control.AutoScrollRead
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.iReader.JNI.parser.ChapterItem

class BrowserData : IBrowserData, IBrowserDataChange {

    override var mBookId: Int = 0
    override var mBook: AbsBook? = null
    /**
     * Reading this before setLayoutCore throws UninitializedPropertyAccessException, so check
     * isCoreInited first when the order is unsure.
     */
    override lateinit var mCore: LayoutCore
    override var mBookOpenSuccess: Boolean = false
    override var mAutoScrollRead: AutoScrollRead? = null
    /**
     * The star projection lets any HashMap be assigned, but readers get values only as Any?.
     */
    override var mCacheReadOrders: HashMap<String, *>? = HashMap<String, Any>()
    override var mOpenBookFailByChapList: Boolean = false
    override var mPath: String? = null
    override var mReadPosition: String? = null
    override var mNavigate: Navigate? = null
    override var mSetting: Setting? = null
    override var mConfigChanger: ConfigChanger? = null
    /**
     * Like mCore, this must be set first, by setBrowserPresenter, but no check such as
     * isCoreInited exists for it.
     */
    override lateinit var mBookBrowserPresenter: BrowserPresenter
    override lateinit var mEngineCallback: IEngineCallback
    override var mProviderSet: IBrowserData.ProviderSet = IBrowserData.ProviderSet()


    /**
     * Needs mCore to be set, since it reads the current catalog item from the core.
     */
    override val mChapterName: String?
        // Only chapter entries of the catalog carry a name
        get() = (mCore.catalogItemCur as? ChapterItem)?.name

    override val isCoreInited: Boolean
        get() = this::mCore.isInitialized

    /**
     * Falls back to "0" when no book item is loaded. Otherwise it renders the numeric id as text,
     * so 1024 becomes "1024". This value is independent of mBookId, which only setBookId writes.
     */
    fun getBookId(): String {
        if (mBook != null && mBook!!.bookItem != null) {
            return mBook!!.bookItem.mBookID.toString()
        }
        return "0"
    }

    /**
     * Reads the book item's file, not mPath from setBookPath.
     */
    fun getBookPath(): String? {
        if (mBook != null && mBook!!.bookItem != null) {
            return mBook!!.bookItem.mFile
        }
        return null
    }

    fun getBookName(): String {
        if (mBook != null && mBook!!.bookItem != null) {
            return mBook!!.bookItem.mName
        }
        return ""
    }

    override fun setAutoScrollRead(autoScrollRead: AutoScrollRead) {
        this.mAutoScrollRead = autoScrollRead
    }
    override fun setBook(book: AbsBook?) {
        this.mBook = book
    }
    override fun setBookId(bookId: Int) {
        this.mBookId = bookId
    }
    override fun setBookPath(path: String?) {
        this.mPath = path
    }
    override fun setBrowserPresenter(presenter: BrowserPresenter) {
        this.mBookBrowserPresenter = presenter
    }
    override fun setCallback(callback: IEngineCallback) {
        this.mEngineCallback = callback
    }
    override fun setConfigChanger(configChanger: ConfigChanger) {
        mConfigChanger = configChanger
    }
    override fun setLayoutCore(core: LayoutCore) {
        this.mCore = core
    }
    override fun setNavigate(navigate: Navigate) {
        this.mNavigate = navigate
    }
    override fun setSetting(setting: Setting) {
        this.mSetting = setting
    }
}
