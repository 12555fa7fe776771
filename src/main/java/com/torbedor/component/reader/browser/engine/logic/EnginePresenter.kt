/*
 * Receives numeric event messages from the native reading core and turns them into calls on the
 * fragment, the browser presenter, the navigation and auto-scroll listeners, and the DRM and
 * download helpers. jniHandleMessage is the single entry point, and it dispatches each code to a
 * private onJNIEvent handler. Only the codes that return true inside its when are reported as
 * consumed. Open, chapter-change and resume callbacks keep a little state here: the last chapter
 * index seen, whether DRM must be retried on resume, and the lazily built core-init helper.
 */
package com.torbedor.component.reader.browser.engine.logic

import com.torbedor.component.reader.util.EngineMessages
import android.graphics.Rect
import android.os.Message
import com.torbedor.component.reader.books.Book_SerialEPUB
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserData
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.iReader.JNI.ui.JNIMessageStrs
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.utils.LOG

/**
 * Any IBrowserData member used here without a qualifier is served by the fragment, because the
 * interface is delegated to it.
 */
class EnginePresenter(private val bookFragment: BookFragment<out BrowserPresenter>) : IEnginePresenter, IBrowserData by bookFragment {
    /**
     * Cleared in onBookClose, and nothing in this class ever sets it to true.
     */
    override var mIsCurrBookFee: Boolean  = false
    private var mIsDownloadFileExist = false
    /**
     * onResume consumes this flag once, retrying DRM and then resetting both it and
     * mDrmFailChapterId.
     */
    private var mNeedResumeDrm        = false
    private var mIsDragging = false
    /**
     * Both helpers receive this presenter so they can call back into it, and neither is ever
     * replaced.
     */
    private var mDrmHandler = DrmHandler(this)
    private var mDownloadHandler = DownloadHandler(this)
    /**
     * Built on the first onBookViewInit and reused after that; until then refreshConfig skips the
     * config manager step.
     */
    private var mCoreInitHandler: CoreInitHandler? = null
    private var mActionRect = Rect()
    /**
     * -1 means there is no failed chapter; resumeDrm passes this value to the DRM handler for
     * serialized EPUB books.
     */
    private var mDrmFailChapterId = -1
    /**
     * Holds the last chapter index stored by onChapterChange and stays -1 until the first change.
     * Because of that, the first navigation with a chapter of 0 or more counts as a chapter
     * change.
     */
    private var mCurrentChapIndex = -1

    fun getBookFragment():BookFragment<out BrowserPresenter>{
        return bookFragment
    }

    /**
     * Re-initialises the note manager for the current book and then rebuilds the core's highlight
     * list from scratch. Clearing first keeps earlier highlights from piling up, and when there is
     * no note provider the core ends up with no highlights.
     */
    private fun initBookNotes() {
        mBook?.let {
            mProviderSet.noteManagerProvider?.init(it.bookItem)
        }
        val list = mProviderSet.noteManagerProvider?.noteList
        mCore.clearHighlightItems()
        list?.forEach {
            mCore.addHighlightItem(it.id, it.markType, it.positionS, it.positionE)
        }
    }

    /**
     * Both overloads only forward to the browser presenter, so trace text built here has the same
     * format as the presenter's own.
     */
    internal fun getTraceString(code: Int, message: String, reason: TaskFailReason?, data: String? = null): String {
        return mBookBrowserPresenter.getTraceString(code, message, reason, data)
    }

    internal fun getTraceString(code: Int, throwable: Throwable, data: String? = null): String {
        return mBookBrowserPresenter.getTraceString(code, throwable, data)
    }

    /**
     * Only the cases that return from inside the when give true. Other recognised codes run their
     * handler and then fall through to the final false, as do unknown codes. A handler that throws
     * is traced with code 9000 and logged.
     */
    override fun jniHandleMessage(msg: Message): Boolean {
        LOG.I("MSG", "$bookFragment handle Message:"+EngineMessages.getMsgName(msg.what))
        try {
            when (msg.what) {
                411 -> {
                    // The chapter patch is reloaded only when the core's lashAdTypeCur is -1, but
                    // the event counts as handled either way.
                    if (mCore.lashAdTypeCur == -1) {
                        mCore.reloadChapterPatchItem(false)
                    }
                    return true
                }
                90004 -> {
                    onJNIEventBookOpenSuccess()
                }
                90017 -> {
                    onJNIEventAutoScrollStart()
                }
                90018 -> {
                    onJNIEventAutoScrollStop()
                }
                90020 -> {
                    onJNIEventAutoScrollSpeedDown(1)
                }
                // Speed down passes 1 and speed up passes -1 to the listener.
                90019 -> {
                    onJNIEventAutoScrollSpeedUp(-1)
                }
                920004 -> {
                    // The reader closes only if the book never opened; after a successful open
                    // this event is swallowed.
                    if (!mBookOpenSuccess){
                        bookFragment.finish()
                    }
                    return true
                }
                1694005 -> {
                    bookFragment.finish()
                    return true
                }
                405, 406 -> {
                    bookFragment.hideProgressDialog()
                    // An already opened serialized EPUB book stays on screen; every other case
                    // closes the reader.
                    if (!isSerializedEpub || !mBookOpenSuccess) {
                        bookFragment.finish()
                    }
                    return true
                }
                300 -> {
                    mCore.onRefreshPage(true)
                    return true
                }
                90001 -> onJNIEventSurfaceReady()
                90002 -> onJNIEventBookOpenStart()
                90003 -> onJNIEventBookOpenFail(false)
                90005 -> onJNIEventBookOpenFail(true)
                90006 -> onJNIEventNavigationFirstPage()
                90007 -> onJNIEventNavigationLastPage(false)
                90008 -> onJNIEventNavigationLastPage(true)
                90009 -> {
                    mDownloadHandler.onJNIEventDownChapByTurn(mBookId, msg.arg2, false)
                }
                90010 -> mDownloadHandler.onJNIEventDownChapByScroll(mBookId, msg.arg2)
                90012, 90013 -> onJNIEventShowMenu()
                90014 -> onJNIEventShowAutoScrollMenu()
                90022 -> onJNIEventStopAutoScroll()
                90070 -> {
                    onJNIEventStopAutoScroll()
                    // After auto scroll stops, the core turns the page only when the book's
                    // current chapter differs from msg.arg1. mBook must be non-null here.
                    if (mBook!!.currChapIndex != msg.arg1){
                        mCore.onNextPage(0,0)
                    }
                    return true
                }
                90056 -> {
                    // arg2 is forwarded only for serialized EPUB books; other books pass the fixed
                    // -9527 instead.
                    mDrmHandler.onJNIEventDownDRMToken(msg.arg1, if (isSerializedEpub)msg.arg2 else  -9527)
                }
                90057 -> {
                    bookFragment.hideProgressDialog()
                    mDrmHandler.onJNIEventDownDRMTimeStamp()
                }
                90058 -> {
                    mDrmHandler.onJNIEventDRMTokenExpire(msg.arg1,if (isSerializedEpub) msg.arg2 else -9527)
                }
                90037 -> {
                    if (mBook != null) {
                        // An arg1 equal to RESULT_CHANGE_PAGE (1) becomes reachEnd = true, and any
                        // other value becomes false.
                        onJNIEventNavigationSuccess(msg.arg1 == RESULT_CHANGE_PAGE)
                    }
                }
                90065 -> {
                    (msg.obj as JNIMessageStrs).str1?.let {
                        // str1 is parsed with toInt, so text that is not numeric throws and is
                        // traced by the catch below; a null str1 skips the call.
                        onJNIEventShowChapAdvertise(it.toInt())
                    }
                }
                90067 -> {
                    mDownloadHandler.onJNIEventDownPublicRes(msg)
                }
                90034 -> {
                    onJNIEventDividePageChange(msg.arg1)
                }
                90035 -> {
                    onJNIEventDividePageEnd()
                }
                90059 ->{
                    // The fragment's last touch Y is sent along with the two scroll values.
                    mEngineCallback.onBookViewScrollV(msg.arg1,msg.arg2,bookFragment.mTouchY)
                }
                90060 ->{
                    mEngineCallback.onBookViewAnimation(msg.arg1)
                }
                90100, 90101 -> {
                }
                else         ->
                    return false
                }
            } catch (e: Throwable) {
                mBookBrowserPresenter.traceError(getTraceString(9000, e, null))
                LOG.e(e)
            }
            // only the events that return above are reported as consumed
            return false
        }

    /**
     * Listeners are told about success first. A chapter change is reported only when the book's
     * chapter differs from mCurrentChapIndex, which this method reads but does not update.
     */
    private fun onJNIEventNavigationSuccess(reachEnd: Boolean) {
        mNavigate?.navigateListener?.onNavigationSuccess(reachEnd)
        val chapterId = mBook!!.currChapIndex
        mBookBrowserPresenter.onBookNavigationSuccess()
        if (mCurrentChapIndex != chapterId) {
            mNavigate?.navigateListener?.onChapterChange(mCurrentChapIndex, chapterId)
            mBookBrowserPresenter.onChapterChange(mCurrentChapIndex, chapterId)
        }
    }


    /**
     * Runs on the open event, and again from resumeDrm for serialized EPUB books that are not yet
     * open. Serialized books first apply their chapter list, and when that reports done they copy
     * the completion flag to the core and to bookItem (1 for complete, 0 otherwise). Other books
     * push completion only when bookItem already holds 1. Notes load before openPosition; on
     * success input is wired and listeners are notified, and on failure resolveWhenOpenBookFail
     * runs.
     */
    override fun onJNIEventBookOpenSuccess() {
        mOpenBookFailByChapList = false
        if (isSerializedEpub) {
            val isOpenChapListOver = mBookBrowserPresenter.applySerializedEpubChapList(false)
            if (isOpenChapListOver) {
                mCore.setCatalogStatus((mBook as Book_SerialEPUB).isCompleted)
                if ((mBook as Book_SerialEPUB).bookItem != null) {
                    (mBook as Book_SerialEPUB).bookItem.mBookOverStatus = if ((mBook as Book_SerialEPUB).isCompleted) 1 else 0
                }
            }
        }else if (mBook!!.bookItem != null && mBook!!.bookItem.mBookOverStatus == 1) {
            mCore.setCatalogStatus(true)
        }
        initBookNotes()
        mBookBrowserPresenter.onBookOpenBeforeOpenPosition()
        //打开上次阅读的位置
        if (mBook!!.openPosition()) {
            val presenter = mBookBrowserPresenter
            presenter.traceInfo(presenter.getTraceString(0, "onJNIEventBookOpenSuccess", null, "bid:${presenter.mBookId},pos:${presenter.mBook?.openBookPosition}"))
            bookFragment.initDetector()
            bookFragment.initKeyListener()
            mBookOpenSuccess = true
            bookFragment.mBookView?.let {
                it.callOnJNIEventBookOpenSuccess = true
            }
            // A positive new-chapter count becomes the core's network maximum chapter index; a
            // count of zero leaves that index unset.
            if (mBook!!.bookItem != null && mBook!!.bookItem.mNewChapCount > 0) {
                mCore.setNetMaxChapterIndex(mBook!!.bookItem.mNewChapCount)
            }
            mBookBrowserPresenter.onBookOpen()
            mEngineCallback.onBookOpenSuccess()
        } else {
            resolveWhenOpenBookFail()
        }

    }

    /**
     * For serialized EPUB books, open errors 601, 603, 607 to 610 and 613 return without closing
     * the reader, and 613 also marks the failure as caused by the chapter list. Any other case
     * records open-fail reason 9 and traces code 2001 with the core's error code, which is -1 when
     * the core is not initialised or has no error. It then closes the fragment.
     */
    fun resolveWhenOpenBookFail() {
        if (isSerializedEpub) {
            val error = mCore.openError
            val code = if (error?.code == 601) 601 else error?.code ?: -1
            when (code) {
                601, 603, 607, 608, 609, 610, 613 -> {
                    if (code == 613) {
                        mOpenBookFailByChapList = true
                    }
                    return
                }
            }
        }
        val code = (if (isCoreInited && mCore.openError != null) mCore.openError?.code ?: -1 else -1)
        bookFragment.setOpenFail(9, null, "on" + " onJNIEventBookOpenSuccess -- getOpenError=" + code + "::")
        mBookBrowserPresenter.traceError(getTraceString(2001, "openPosition zlError:" + code, null,"bid:${mBookId},position:${mBook?.bookItem?.mReadPosition}"))
        bookFragment.finish()
    }

    private fun onJNIEventNavigationLastPage(online: Boolean) {
        mNavigate?.navigateListener?.onAlreadyLasePage(online)
        mBookBrowserPresenter.onAlreadyLasePage(online)
    }

    private fun onJNIEventNavigationFirstPage() {
        mNavigate?.navigateListener?.onAlreadyFirstPage()
        mBookBrowserPresenter.onAlreadyFirstPage()
    }


    private fun onJNIEventBookOpenFail(notSupport: Boolean) {
        // notSupport selects fail reason 4 instead of 1 before the reader closes.
        bookFragment.setOpenFail(if (notSupport) 4 else 1)
        bookFragment.finish()
    }


    override fun onResume() {
        // A retry happens once per request, because the flag and the failed chapter are reset
        // right after resumeDrm runs.
        if (mNeedResumeDrm) {
            resumeDrm()
            mNeedResumeDrm = false
            mDrmFailChapterId = -1
        }
    }

    fun notifyDownLoadChapFinish() {
        mCore.notifyDownLoadChapFinish(true)
    }

    /**
     * A serialized EPUB book either finishes an interrupted open or re-runs the DRM token step for
     * the failed chapter. Other books post message 410 to the fragment's handler instead.
     */
    private fun resumeDrm() {
        if (isSerializedEpub) {
            if (!mBookOpenSuccess) {
                onJNIEventBookOpenSuccess()
            } else {
                mDrmHandler.onJNIEventDRMTokenInner(mBookId, mDrmFailChapterId, true)
            }
        } else {
            bookFragment.handler.sendEmptyMessage(410)
        }
    }

    private fun onJNIEventDividePageChange(percent: Int) {
        bookFragment.mDividePageListener?.onChange(percent)
    }

    /**
     * Refreshes the info bar, then for isZYEpub books reports the unsupported fonts to the
     * fragment and logs each one. The font list may be null. Last, it tells the divide-page
     * listener that paging has ended.
     */
    private fun onJNIEventDividePageEnd() {
        mCore.onRefreshInfobar()
        if (mBook != null && mBook!!.isZYEpub) {
            val unsp_fonts = mCore.unSupportFonts
            bookFragment.onFoundUnsupportedFonts(unsp_fonts)
            unsp_fonts?.let {
                repeat(unsp_fonts.size)
                {
                    LOG.E("LOG", "unsp font:" + unsp_fonts[it])
                }
            }
        }
        bookFragment.mDividePageListener?.onEnd()
    }

    private fun onJNIEventDividePageStart() {
        bookFragment.mDividePageListener?.onStart()
    }


    override fun onJNIEventShowChapAdvertise(adId: Int) {

    }

    override fun onBookClose() {
        mIsCurrBookFee = false
    }

    override fun setView(view: IBrowserViewBase) {
    }

    override fun onChapterChange(oldChapterIndex: Int, newChapterIndex: Int) {
        super.onChapterChange(oldChapterIndex, newChapterIndex)
        // A stored DRM-ready chapter id is dropped unless it equals newChapterIndex + 1. After
        // that the index is stored and the cache download starts for the new chapter.
        if (mDrmHandler.mDrmOkChapId > -1 && mDrmHandler.mDrmOkChapId != newChapterIndex + 1) {
            mDrmHandler.mDrmOkChapId = -1
        }
        mCurrentChapIndex = newChapterIndex
        onJNIEventDownChapByCache(newChapterIndex)
    }

    override fun onDestroy() {
        super.onDestroy()
        mNavigate?.setOnNavigateListener(null)
        mAutoScrollRead?.setOnAutoScrollReadListener(null)
    }

    /**
     * Shared by onChapterChange and onBookOpen, and only forwards to the download helper.
     */
    override fun onJNIEventDownChapByCache(chapId: Int) {
        mDownloadHandler.onJNIEventDownChapByCache(chapId)
    }


    private fun onJNIEventAutoScrollStart() {
        mAutoScrollRead?.autoScrollListener?.onAutoScrollReadStart()
        bookFragment.mScreenOnHandler?.forceScreenOn()
    }

    /**
     * Besides notifying the listener, this switches the screen handler to forceScreenOff and
     * clears the core's auto-scrolling flag.
     */
    private fun onJNIEventAutoScrollStop() {
        mAutoScrollRead?.autoScrollListener?.onAutoScrollReadStop()
        bookFragment.mScreenOnHandler?.forceScreenOff()
        mCore.mIsAutoScrolling = false
    }


    private fun onJNIEventShowAutoScrollMenu() {
        mAutoScrollRead?.autoScrollListener?.showAutoScrollMenu()
    }

    private fun onJNIEventShowMenu() {
        bookFragment.showMenu()
    }

    private fun onJNIEventAutoScrollSpeedDown(adjustSpeed: Int) {
        mAutoScrollRead?.autoScrollListener?.speedDownByKey(adjustSpeed)
    }

    private fun onJNIEventAutoScrollSpeedUp(adjustSpeed: Int) {
        mAutoScrollRead?.autoScrollListener?.speedUpByKey(adjustSpeed)
    }

    /**
     * The listener is notified before the core itself stops scrolling.
     */
    private fun onJNIEventStopAutoScroll() {
        mAutoScrollRead?.autoScrollListener?.onNeedStopAutoScrollRead()
        mCore.onStopAutoScroll()
    }

    /**
     * Attaches the core to the book and opens it the first time. If the book is already open, only
     * the gesture detector and key listener are set up again.
     */
    private fun onJNIEventSurfaceReady(){
        mBook?.let {
            it.core = mCore
            if (!it.isOpened) {

                it.openBook()

            }else {
                bookFragment.initDetector()
                bookFragment.initKeyListener()
            }

        }
    }

    private fun onJNIEventBookOpenStart(){
        val presenter = mBookBrowserPresenter
        presenter.traceInfo(presenter.getTraceString(0, "onJNIEventBookOpenStart", null, "bid:${presenter.mBookId},pos:${presenter.mBook?.openBookPosition}"))
        mEngineCallback.onBookOpenStart()
    }


    /**
     * The config manager is re-initialised only after onBookViewInit has built the helper, but the
     * core applies the change either way.
     */
    override fun refreshConfig() {
        mCoreInitHandler?.initConfigMgr()
        mCore.applyConfigChange()
    }

    /**
     * Creates the helper on the first call and reuses it on later calls.
     */
    override fun onBookViewInit() {
        mCoreInitHandler?: run {
            mCoreInitHandler = CoreInitHandler(bookFragment,mDrmHandler)
        }
        mCoreInitHandler!!.onBookViewInit()
    }

    /**
     * Forces a non-vertical layout and applies it, then starts the cache download for the chapter
     * the book opened at. The fragment's mBook must be set.
     */
    override fun onBookOpen() {
        mCore.setConfigIsVerticalLayout(false)
        mCore.applyConfigChange()
        val chapterId = bookFragment.mBook!!.currChapIndex
        onJNIEventDownChapByCache(chapterId)
    }


    /**
     * Simulates a tap 100 in from the bottom-right corner of the book view; for a 1080 by 1920
     * view that is (980, 1820). With no view or a zero size it taps (100, 100) instead.
     */
    override fun transferClickToNextPage() {
        if (bookFragment.mBookView == null || bookFragment.mBookView!!.width == 0 || bookFragment.mBookView!!.height == 0) {
            bookFragment.mCore.onNextPage(100, 100)
            return
        }
        bookFragment.mCore.onNextPage(bookFragment.mBookView!!.width - 100, bookFragment.mBookView!!.height - 100)
    }

}

/**
 * The value of msg.arg1 on the navigation-success event that is passed on as reachEnd = true.
 */
private const val RESULT_CHANGE_PAGE = 1
