/*
 * Loads a book's chapter list through ChapListProvider, rebuilds the LayoutCore catalog from it,
 * then reports the chapter count to the browser presenter and, for serialized EPUB books, to the
 * engine callback. A JNI message starts a background fetch. The provider reports back through one
 * shared callback object, which either dismisses the progress dialog for UI-started refreshes or
 * rebuilds the catalog for engine-started ones. Serialized EPUB books take a separate path on the
 * UI thread that also passes chapter files, word counts and sizes to the core and sets completion
 * status. All book state lives in the BookFragment, and the properties here only read and write
 * through to it.
 */
package com.torbedor.component.reader.browser.data

import provider.ChapListProvider
import app.AppUtil
import android.os.Message
import android.text.TextUtils
import com.torbedor.component.reader.R
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.books.Book_SerialEPUB
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserData
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.control.AutoScrollRead
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.component.reader.util.ReadUtil
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem
import com.torbedor.threadpool.task.ReaderShortTask
import java.util.HashMap
import task.dispatch.ReaderTaskDispatcher

/**
 * The fragment supplies the delegated IBrowserData members and also backs every property
 * overridden below, so this presenter holds no book state of its own apart from the provider
 * callback.
 */
class DataHandlePresenter(val bookFragment: BookFragment<out BrowserPresenter>)
    : IDataHandler, IBrowserData by bookFragment {

    override fun setView(view: IBrowserViewBase) {
    }

    override fun onDestroy() {
        // After this, every later getChapterList call from this presenter passes null instead of
        // the callback object.
        mChapListProviderCallback = null
    }

    /**
     * The same object is passed to every getChapterList call here, so its results can come from
     * fetches started by the UI or by the JNI event.
     */
    private var mChapListProviderCallback: ChapListProvider.Callback2? = object : ChapListProvider.Callback2 {
        override fun onGetChapListSuccess(fromUI: Boolean, remote: Boolean) {
            mBookBrowserPresenter.traceInfo(
                mBookBrowserPresenter.getTraceString(0, "onGetChapListSuccess", null, "bid:${mBookBrowserPresenter.mBookId},fromUI:${fromUI},remote:${remote}")
            )
            // UI-started requests only need the dialog dismissed. Serialized EPUB work is posted
            // to the UI thread because it touches the dialog and fragment state, and this callback
            // may run on the background task from onJNIEventLoadChaplist.
            if (fromUI) {
                bookFragment.hideProgressDialog();
            } else {
                if (isSerializedEpub) {
                    AppUtil.runOnUiThread {
                        onMsgSerializedEpubChapParseFinish();
                    };
                } else if (applyChapList()) {
                    // Only a list that applied and came from a remote source marks the catalog as
                    // updated.
                    if (remote) {
                        mCore.setCatalogUpdated();
                    }
                }
            }
        }

        override fun onGetChapListFailed(fromUI: Boolean, throwable: Throwable) {
            mBookBrowserPresenter.traceError(
                mBookBrowserPresenter.getTraceString(
                    6001,
                    throwable,
                    "bid:${mBookBrowserPresenter.mBookId},fromUI:$fromUI"
                )
            )
            if (fromUI) {
                bookFragment.hideProgressDialog();
                bookFragment.showToast(AppUtil.getString(R.string.refresh_tip_error));
            } else {
                // A failed background fetch closes the book only for a serialized EPUB whose
                // opening was waiting on the chapter list. Any other failure is only traced.
                if (bookFragment.isSerializedEpub && bookFragment.mOpenBookFailByChapList) {
                    bookFragment.showToast(AppUtil.getString(R.string.refresh_tip_error));
                    bookFragment.setOpenFail(10);
                    bookFragment.finish();
                }
            }
        }

        override fun onGetChapStatusSuccess(status: Int) {
            // Only status 1 is treated as a finished catalog. Any other number sets the catalog
            // status to false.
            mBook!!.bookItem.mBookOverStatus = status
            mCore.setCatalogStatus(status == 1)
        }

        override fun onChapListVersionChange(oldVersion: Int, newVersion: Int) {
            mEngineCallback.onChapListVersionChange(oldVersion, newVersion)
        }

        override fun onContentVersionChange(oldVersion: Int, newVersion: Int) {
            mEngineCallback.onChapContentVersionChange(oldVersion, newVersion)
        }
    }

    /**
     * Rebuilds the core catalog using only the EBK3ChapterItem entries. It returns false, and
     * leaves the current catalog untouched, when the core isn't initialised or the list is null or
     * empty. For example, five items of which four are EBK3 items pass a count of 4 to
     * onChapListLoaded, with complete always true.
     */
    private fun applyChapList(): Boolean {
        if (!isCoreInited) {
            return false
        }
        var chapterList: List<*>? = mBook!!.getChapterList(false, mChapListProviderCallback)
        var ret = false
        if (chapterList != null) {
            val chaptCount = chapterList.size
            if (chaptCount > 0) {
                ret = true
                // The catalog is cleared first so items aren't appended to the old list.
                // addCatalogStart and addCatalogOver must bracket the addCatalogItem calls.
                mCore.clearCatalogList()

                mCore.addCatalogStart(mBook!!.chapterVs, mBook!!.chapterPvs)
                var chapIndex = 0
                for (i in 0 until chaptCount) {
                    var ch = chapterList[i] as ChapterItem
                    if (ch is EBK3ChapterItem) {
                        mCore.addCatalogItem(ch.mName, ch.mWordCount, ch.getChapIndex(), ch.getEditVersion(), ch.isDeleted);
                        chapIndex++
                    }
                }
                mCore.addCatalogOver();
                mBookBrowserPresenter.onChapListLoaded(chapIndex, true);
            }
        }
        return ret;
    }

    /**
     * Serialized EPUB version of applyChapList that also sends per-chapter data to the core. It
     * returns true only when the list holds at least one item. Both the engine callback and the
     * presenter receive the count of SerialEpubChapterItem entries.
     */
    override fun applySerializedEpubChapList(fromCallback: Boolean): Boolean {
        if (!isCoreInited) {
            return false
        }
        if (!isSerializedEpub) {
            return false
        }
        var chapterList: List<*>? = mBook!!.getChapterList(
            false, mChapListProviderCallback
        )
        if (chapterList != null) {
            val chaptCount = chapterList.size
            if (chaptCount > 0) {
                mCore.clearCatalogList()
                mCore.addCatalogStart(mBook!!.chapterVs, mBook!!.chapterPvs)
                var chapIndex = 0
                for (i in 0 until chaptCount) {
                    val ch = chapterList[i] as ChapterItem
                    if (ch is SerialEpubChapterItem) {
                        mCore.addCatalogItem(
                            ch.mName, ch.mWordCount, ch.getChapIndex(),
                            ch.getEditVersion(), ch.isDeleted
                        )
                        // Replacing null with an empty string means split always has a string to
                        // work on. An empty value yields one empty element.
                        if (ch.mChapFiles == null) {
                            ch.mChapFiles = ""
                        }
                        // Word counts and sizes are semicolon-separated strings, split and handed
                        // to ReadUtil.convertToArrayInt. For example, "120;340" becomes the two
                        // parts "120" and "340", and an empty or null value sends null instead.
                        mCore.addCatalogData(
                            ch.getChapIndex(),
                            ch.mLevel,
                            ch.mChapFiles.split(";").toTypedArray(),
                            if (TextUtils.isEmpty(ch.mChapWords)) null else ReadUtil.convertToArrayInt(
                                ch.mChapWords.split(";").toTypedArray()
                            ),
                            if (TextUtils.isEmpty(ch.mChapSizes)) null else ReadUtil.convertToArrayInt(
                                ch.mChapSizes.split(";").toTypedArray()
                            )
                        )
                        chapIndex++
                    }
                }
                mCore.addCatalogOver()
                // The result is false when mBook is null.
                var complate = (mBook as Book_SerialEPUB?)?.isCompleted == true
                mEngineCallback.onChapListLoaded(chapIndex, complate)
                mBookBrowserPresenter.onChapListLoaded(chapIndex, complate)
                return true
            }
            return false
        }
        return false
    }

    /**
     * Only message code 90016 is recognised. It returns true even for serialized EPUB books, where
     * the message is consumed without any action.
     */
    override fun jniHandleMessage(msg: Message): Boolean {
        when (msg.what) {
            90016 -> {
                if (!isSerializedEpub) {
                    onJNIEventLoadChaplist(msg.arg1)
                }
                return true
            }

            else -> return false;
        }
    }

    private fun onMsgFeeDataError(msg: Message) {
    }

    private fun onMsgFeeDataSucc(msg: Message) {
    }

    /**
     * A bookID of 0 keeps the existing ID. The fetch runs as a ReaderShortTask, and its return
     * value is ignored because results arrive through the callback.
     */
    private fun onJNIEventLoadChaplist(bookID: Int) {
        if (bookID != 0) {
            mBook!!.bookItem.mBookID = bookID
        }
        ReaderTaskDispatcher.addTask(
            ReaderShortTask {
                // These are checked when the task runs rather than when it is queued, because the
                // fragment may start finishing in between.
                if (mBook != null && !bookFragment.isFinishing()) {
                    mBook!!.getChapterList(false, mChapListProviderCallback)
                }
            }
        )
    }

    private fun onMsgSerializedEpubChapParseFinish() {
        // The dialog is dismissed before the finishing check, so it closes even if the fragment is
        // leaving.
        if (mBookOpenSuccess) {
            bookFragment.hideProgressDialog()
        }

        if (bookFragment.isFinishing()) {
            return
        }
        // When opening was blocked on the chapter list, its arrival lets the presenter finish the
        // open instead of applying the catalog here.
        if (mOpenBookFailByChapList) {
            bookFragment.hideProgressDialog();
            mBookBrowserPresenter.onJNIEventBookOpenSuccess();
        } else {
            // The catalog is applied only once the book is open in the core. Completion is stored
            // as 1 or 0 in mBookOverStatus, the same encoding that onGetChapStatusSuccess reads.
            if (mBookOpenSuccess && mCore.isBookOpened && applySerializedEpubChapList(
                    true
                )
            ) {
                var complete: Int = if ((mBook as Book_SerialEPUB).isCompleted) 1 else 0
                if ((mBook as Book_SerialEPUB).bookItem != null) {
                    (mBook as Book_SerialEPUB).bookItem.mBookOverStatus = complete
                }
                mCore.setCatalogStatus(complete != 0)
                mCore.setCatalogUpdated()
            }
        }
    }

    /**
     * Each property reads from the fragment on every access, so values are never stale.
     */
    override val mBook: AbsBook?
        get() = bookFragment.mBook
    override val mBookId: Int
        get() = bookFragment.mBookId
    override val mPath: String?
        get() = bookFragment.mPath
    override val isFineBook: Boolean
        get() = bookFragment.isFineBook
    /**
     * Setters write back to the fragment, so changes made here are seen by the fragment and by
     * other presenters sharing it.
     */
    override var mOpenBookFailByChapList: Boolean
        get() = bookFragment.mOpenBookFailByChapList
        set(value) {
            bookFragment.mOpenBookFailByChapList = value
        }
    override val isSerializedEpub: Boolean
        get() = bookFragment.isSerializedEpub
    override var mBookOpenSuccess: Boolean
        get() = bookFragment.mBookOpenSuccess
        set(value) {
            bookFragment.mBookOpenSuccess = value
        }
    override val currentChapIndex: Int
        get() = bookFragment.currentChapIndex

    override val mChapterName: String?
        get() = bookFragment.mChapterName
    override val curChapterItemId: Int
        get() = bookFragment.curChapterItemId
    override val mBookBrowserPresenter: BrowserPresenter
        get() = bookFragment.mBookBrowserPresenter
    override val mNavigate: Navigate?
        get() = bookFragment.mNavigate
    override val mCore: LayoutCore
        get() = bookFragment.mCore
    override val isCoreInited: Boolean
        get() = bookFragment.isCoreInited
    override val mSetting: Setting?
        get() = bookFragment.mSetting
    override val mAutoScrollRead: AutoScrollRead?
        get() = bookFragment.mAutoScrollRead
    override val mProviderSet: IBrowserData.ProviderSet
        get() = bookFragment.mProviderSet
    override val mEngineCallback: IEngineCallback
        get() = bookFragment.mEngineCallback
    override val mConfigChanger: ConfigChanger?
        get() = bookFragment.mConfigChanger
    override var mCacheReadOrders: HashMap<String, *>?
        get() = bookFragment.mCacheReadOrders
        set(value) {
            bookFragment.mCacheReadOrders = value
        }
    override var mReadPosition: String?
        get() = bookFragment.mReadPosition
        set(value) {
            bookFragment.mReadPosition = value
        }
}
