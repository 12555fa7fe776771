/*
 * Combines an engine presenter, a data-handling presenter and a JNI view presenter behind one
 * object for a book reading fragment. Calls on their interfaces are delegated straight to the
 * matching sub-presenter. Lifecycle, JNI and reading events are broadcast to all three in a fixed
 * order. The IBrowserData accessors read and write fields on the owning BookFragment, so the
 * fragment keeps the shared reading state. The class also turns engine failures into JSON trace
 * strings and sends trace messages through the fragment's engine callback.
 */
package com.torbedor.component.reader.browser

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.view.View
import com.torbedor.component.reader.api.ICoreDrawListenerMgr
import com.torbedor.component.reader.api.ICorePatchListenerMgr
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.browser.control.AutoScrollRead
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.browser.data.DataHandlePresenter
import com.torbedor.component.reader.browser.data.IDataHandler
import com.torbedor.component.reader.browser.engine.logic.EnginePresenter
import com.torbedor.component.reader.browser.engine.logic.IEnginePresenter
import com.torbedor.component.reader.browser.engine.render.IJniViewPresenter
import com.torbedor.component.reader.browser.engine.render.JniViewPresenter
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.browser.ui.base.FragmentPresenter
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.component.reader.util.EngineTraceException
import com.torbedor.readFunc.download.task.TaskFailReason
import java.util.Timer

/**
 * Each default sub-presenter is built from the same fragment. The instance passed for each role
 * serves both the interface delegation in the class header and the broadcast list filled in init,
 * so one object gets both direct calls and broadcast events.
 */
open class BrowserPresenter(val bookFragment: BookFragment<out BrowserPresenter>,
                       dataHandlePresenter: DataHandlePresenter= DataHandlePresenter(bookFragment),
                       bookEnginePresenter: EnginePresenter= EnginePresenter(bookFragment),
                       bookJniViewPresenter: JniViewPresenter= JniViewPresenter(bookFragment)) :
      FragmentPresenter<BookFragment<out BrowserPresenter>>(bookFragment),
        IEnginePresenter by bookEnginePresenter, IDataHandler by dataHandlePresenter,IBrowserData,
        IJniViewPresenter by bookJniViewPresenter{

    /**
     * Holds the sub-presenters that receive every broadcast event; the list order is the dispatch
     * order.
     */
    protected var subPresenterList:MutableList<IBrowserPresenter>

    init {
        subPresenterList = mutableListOf()
        // The engine presenter is added first, then the data handler, then the JNI view presenter;
        // jniHandleMessage depends on this order to decide who claims a message first.
        subPresenterList.add(bookEnginePresenter)
        subPresenterList.add(dataHandlePresenter)
        subPresenterList.add(bookJniViewPresenter)

    }

    override fun setView(view: IBrowserViewBase)
    {

    }

    companion object {
        const val REFRESH_HTML_CURR_CHAP_ID = -1
        const val REFRESH_HTML_ALL = -2
        /**
         * Lives in the companion object, so every instance shares one value; onDestroy resets it
         * to false.
         */
        var sSortByDesc: Boolean = false
    }
    var mCommentSwitch: Boolean = false
    var chapterIds: List<Int>? = null
    private var bookId: String? = null
    /**
     * Created with the presenter and cancelled in onDestroy; a cancelled java.util.Timer cannot
     * schedule further tasks.
     */
    private val timer = Timer()
    /**
     * Set to the wall-clock time at the end of every onResume.
     */
    private var  startTurnTime: Long  = 0
    /**
     * A runnable for the fragment's handler; onDestroy removes it from the handler's queue and
     * clears it.
     */
    private var delayRunnable: Runnable? = null

    /**
     * Builds the text step by step before wrapping it. For example, message "load", data "id=3"
     * and a reason whose name is R with detail D give "load id=3 reason:R detail:D". With a null
     * reason only "load id=3" remains, and a null data leaves the message as it is.
     */
    fun getTraceString(code: Int, message: String, reason: TaskFailReason?, data: String? = null): String {
        var msg = message
        if (data != null) {
            msg = "$message $data"
        }
        if (reason != null) {
            msg = "$msg reason:${reason.name}"
            if (reason.getDetail() != null) {
                msg = "$msg detail:${reason.getDetail()}"
            }
        }
        // EngineTraceException carries the code and the built text, and toJsonStr serialises them
        // for the trace channel.
        val engineError = EngineTraceException(code, msg).toJsonStr()
        return engineError
    }

    fun getTraceString(code: Int,throwable: Throwable, data: String? = null): String {
        // The data is passed as a lambda, and a null data becomes an empty string.
        val engineError = EngineTraceException(code, throwable, { data ?: "" }).toJsonStr()
        return engineError
    }

    /**
     * Stops at the first sub-presenter that returns true, so later ones never see a message that
     * was already claimed. Returns false only when none of them handled it.
     */
    override fun jniHandleMessage(msg: Message): Boolean {

        subPresenterList?.forEach {

            if (it.jniHandleMessage(msg))
            {
                return true
            }
        }
        return false
    }

    /**
     * Unlike jniHandleMessage, every sub-presenter gets the result, whatever the others do.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        subPresenterList?.forEach {

            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAlreadyFirstPage() {
        subPresenterList?.forEach {
            it.onAlreadyFirstPage()
        }
    }

    override fun onAlreadyLasePage(online: Boolean) {
        subPresenterList?.forEach {
            it.onAlreadyLasePage(online)
        }
    }

    override fun onBookClose() {
        subPresenterList?.forEach {
            it.onBookClose()
        }
    }

    override fun onBookNavigationSuccess() {
        subPresenterList?.forEach {
            it.onBookNavigationSuccess()
        }
    }

    override fun onBookOpen() {
        subPresenterList?.forEach {
            it.onBookOpen()
        }
    }

    override fun onBookOpenBeforeOpenPosition() {
        subPresenterList?.forEach {
            it.onBookOpenBeforeOpenPosition()
        }
    }

    override fun onBookViewInit() {
        subPresenterList?.forEach {
            it.onBookViewInit()
        }
    }

    override fun onBookViewSizeChange(width: Int, height: Int) {
        subPresenterList?.forEach {
            it.onBookViewSizeChange(width, height)
        }
    }

    override fun onChapListLoaded(chapCount: Int, isBookOver: Boolean) {
        subPresenterList?.forEach {
            it.onChapListLoaded(chapCount, isBookOver)
        }
    }

    override fun onChapterChange(oldChapterIndex: Int, newChapterIndex: Int) {
        subPresenterList?.forEach {
            it.onChapterChange(oldChapterIndex, newChapterIndex)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        subPresenterList?.forEach {
            it.onConfigurationChanged(newConfig)
        }
    }

    override fun onCoreDrawInit(coreDrawListenerMgr: ICoreDrawListenerMgr) {
        subPresenterList?.forEach {
            it.onCoreDrawInit(coreDrawListenerMgr)
        }
    }

    override fun onCorePatchInit(corePatchListenerMgr: ICorePatchListenerMgr) {
        subPresenterList?.forEach {
            it.onCorePatchInit(corePatchListenerMgr)
        }
    }

    override fun onCreate(saved: Bundle?) {
        subPresenterList?.forEach {
            it.onCreate(saved)
        }
    }

    /**
     * The sub-presenters are torn down before the timer, the pending runnable and the shared sort
     * flag are cleared.
     */
    override fun onDestroy() {
        subPresenterList?.forEach {
            it.onDestroy()
        }
        timer?.cancel()
        if (delayRunnable != null) {
            // The double-bang is safe only because of the null check just above on the same
            // mutable property; the presenter is assumed to run on one thread here.
            bookFragment.handler.removeCallbacks(delayRunnable!!)
            delayRunnable = null
        }
        sSortByDesc = false
    }

    override fun onDestroyView() {
        subPresenterList?.forEach {
            it.onDestroyView()
        }
    }

    override fun onJNIEventShowChapAdvertise(adId: Int) {
        subPresenterList?.forEach {
            it.onJNIEventShowChapAdvertise(adId)
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        subPresenterList?.forEach {
            it.onMultiWindowModeChanged(isInMultiWindowMode)
        }
    }

    override fun onNightModeChanged(newNightMode: Boolean) {
        subPresenterList?.forEach {
            it.onNightModeChanged(newNightMode)
        }
    }

    override fun onPageChange(eventTypeOrdinal: Int, chapterIndex: Int, catalogIndex: Int, pageIndex: Int, pageCount: Int) {
        subPresenterList?.forEach {
            it.onPageChange(eventTypeOrdinal, chapterIndex, catalogIndex, pageIndex, pageCount)
        }
    }

    override fun onPause() {
        subPresenterList?.forEach {
            it.onPause()
        }
    }

    override fun onResume() {
        subPresenterList?.forEach {
            it.onResume()
        }
        // Runs after all sub-presenters have resumed, so the timestamp marks the end of resume
        // handling.
        startTurnTime = System.currentTimeMillis()
    }



    override fun onStart() {
        subPresenterList?.forEach {
            it.onStart()
        }
    }

    override fun onStop() {
        subPresenterList?.forEach {
            it.onStop()
        }
    }

    override fun onViewCreated(
        view: View?,
        savedInstanceState: Bundle?
    ) {
        subPresenterList?.forEach {
            it.onViewCreated(view,savedInstanceState)
        }
    }

    /**
     * The three trace helpers differ only in the level they pass to the fragment's engine
     * callback; a null message is passed on as is.
     */
    fun traceError(msg:String?)
    {
        mEngineCallback.onEngineTrace(IEngineCallback.TraceLevel.error,msg)
    }

    fun traceInfo(msg:String?)
    {
        mEngineCallback.onEngineTrace(IEngineCallback.TraceLevel.info,msg)
    }

    fun traceWarn(msg:String?)
    {
        mEngineCallback.onEngineTrace(IEngineCallback.TraceLevel.warn,msg)
    }

    /**
     * From here on, each IBrowserData member reads or writes the field of the same name on
     * bookFragment, so any change made through this presenter shows up directly on the fragment.
     */
    override val mCore: LayoutCore
        get() = bookFragment.mCore

    /**
     * Replaces the interface default, which reads the index from the book, with the fragment's own
     * value.
     */
    override val currentChapIndex: Int
        get() = bookFragment.currentChapIndex

    override val mBook: AbsBook?
        get() = bookFragment.mBook

    override val isCoreInited: Boolean
        get() = bookFragment.isCoreInited

    override val isFineBook: Boolean
        get() = bookFragment.isFineBook

    override val isSerializedEpub: Boolean
        get() = bookFragment.isSerializedEpub

    /**
     * Replaces the interface default that computes the id from the layout core's current catalog
     * item.
     */
    override val curChapterItemId: Int
        get() = bookFragment.curChapterItemId

    /**
     * Returns the list last stored in chapterIds, or null if none was set.
     */
    fun getChapterIdList(): List<Int>? {
        return  chapterIds as List<Int>?
    }

    private fun setChapterIdList(chapterIds: List<Int>?)
    {
        this.chapterIds = chapterIds
    }

    override val mConfigChanger: ConfigChanger?
        get() = bookFragment.mConfigChanger

    override val mPath: String?
        get() = bookFragment.mPath

    override val mBookId: Int
        get() = bookFragment.mBookId

    override val mEngineCallback: IEngineCallback
        get() = bookFragment.mEngineCallback

    /**
     * The map's value type is a wildcard, so callers must cast its values to read them.
     */
    override var mCacheReadOrders: HashMap<String, *>?
        get() = bookFragment.mCacheReadOrders
        set(value) {
            bookFragment.mCacheReadOrders = value
        }

    override val mSetting: Setting?
        get() = bookFragment.mSetting

    override val mChapterName: String?
        get() = bookFragment.mChapterName

    override var mBookOpenSuccess: Boolean
        get() = bookFragment.mBookOpenSuccess
        set(value) {
            bookFragment.mBookOpenSuccess = value
        }

    override var mReadPosition: String?
        get() = bookFragment.mReadPosition
        set(value) {
            bookFragment.mReadPosition = value
        }

    override val mNavigate: Navigate?
        get() = bookFragment.mNavigate

    override var mOpenBookFailByChapList: Boolean
        get() = bookFragment.mOpenBookFailByChapList
        set(value) {
            bookFragment.mOpenBookFailByChapList = value
        }

    override val mProviderSet: IBrowserData.ProviderSet
        get() = bookFragment.mProviderSet

    override val mAutoScrollRead: AutoScrollRead?
        get() = bookFragment.mAutoScrollRead

    /**
     * Returns the presenter the fragment holds, not necessarily this instance.
     */
    override val mBookBrowserPresenter: BrowserPresenter
        get() = bookFragment.mBookBrowserPresenter


}
