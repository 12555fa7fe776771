/*
 * Handles chapter and shared-resource download requests raised by the reading engine, and reports
 * the results back to the engine core and the book fragment. The public onJNIEvent entry points
 * choose a path by book format. Serialized EPUB chapters go through a routed download provider,
 * and other chapters go through DownloadManager. Both paths end in onChapDownloadSuccess or
 * onChapDownloadFailed, which branch on whether the book has opened: before opening, success
 * completes the open and failure finishes the fragment; afterwards, they tell the core that the
 * pending chapter load ended. mDownChap is shared by all foreground paths and records the chapter
 * currently awaited.
 */
package com.torbedor.component.reader.browser.engine.logic

import app.AppUtil as ResourceUtil
import com.torbedor.component.reader.impl.api.IDownServiceAPIProvider
import download.DownloadManager
import download.DownloadTaskBuilder
import files.FileUtil
import drm.DrmPathHelper
import download.ChapDownloadFilter
import download.ChapDownListener as DownloadCallback
import download.DownloadListener as SimpleDownloadListener
import download.HttpRequestParams

import android.os.Message

import com.torbedor.component.reader.R
import com.torbedor.iReader.JNI.core
import com.torbedor.iReader.JNI.engine.ZLError
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.router.api.Router
import com.torbedor.utils.LOG

import kotlin.math.abs

class DownloadHandler (val enginePresenter: EnginePresenter) {

    /**
     * Chapter id of the current foreground download, or -1 once its result has been reported; it
     * starts at 0. onDownloadEBKChap's onFinish only appends a chapter whose id matches this
     * field, so a newer request that overwrites it makes an earlier task's finish do nothing.
     */
    private var mDownChap = 0

    /**
     * Ends a failed chapter download. Before the book has opened, the failure ends the reader:
     * open-fail state is set unless the user cancelled, an error is traced and the fragment
     * finishes. After opening, only the awaited chapter gets a toast, and auto scroll is stopped
     * before the core is told the load did not succeed.
     */
    internal fun onChapDownloadFailed(reason: TaskFailReason?, chapId: Int, isSerializedEpub: Boolean) {
        if (!enginePresenter.mBookOpenSuccess) {
            // A user cancel skips setting open-fail state, but the fragment still finishes below.
            if (reason != TaskFailReason.DOWN_CANCEL_BY_USR) {
                enginePresenter.getBookFragment().setOpenFail(9, null, "on onSerializedEpubJNITurnChap" + "::")
            }
            enginePresenter.mBookBrowserPresenter.traceError(
                enginePresenter.getTraceString(
                    4014,
                    "onChapDownloadFailed finish fragment by:" + reason?.name, null, "bid:" + enginePresenter.mBookId + " cid:" + chapId
                )
            )
            enginePresenter.getBookFragment().finish()
            return
        }

        // Resetting to -1 limits the toast to one per request, since later failures for the same
        // id no longer match.
        if (mDownChap == chapId) {
            enginePresenter.getBookFragment().showToast(ResourceUtil.getString(R.string.chapter_accept_fail))
            mDownChap = -1
        }

        enginePresenter.mCore.onStopAutoScroll()
        enginePresenter.mCore.notifyDownLoadChapFinish(false)
    }

    /**
     * Before opening, a ready chapter completes the pending book open instead of notifying the
     * core. After opening, it notifies the presenter and passes chapId + 1 to refreshFeeHtml, for
     * example 6 for chapter 5.
     */
    internal fun onChapDownloadSuccess(fromDownload: Boolean, chapId: Int, isSerializedEpub: Boolean) {
        if (!enginePresenter.mBookOpenSuccess) {
            enginePresenter.onJNIEventBookOpenSuccess()
            return
        }
        enginePresenter.notifyDownLoadChapFinish()
        enginePresenter.refreshFeeHtml(chapId + 1)
    }



    /**
     * Loads a non-serialized chapter. A file already on disk is appended to the core at once;
     * otherwise a prioritized download starts, and the file is appended when that download
     * finishes.
     */
    private fun onDownloadEBKChap(bookId: Int, chapId: Int, forScroll: Boolean) {
        val chapPathName = DrmPathHelper.getChapPathName(bookId, chapId)

        // 文件已经缓存
        if (FileUtil.isExist(chapPathName)) {
            val e = ZLError()
            // mBook must be non-null here, or !! throws. The ZLError collects the code that is
            // traced when appendChap returns false.
            val appendResult = enginePresenter.mCore.appendChap(chapPathName, enginePresenter.mBook!!.bookItem.mType, e)
            // On this cached path the core gets the append result directly, and
            // onChapDownloadSuccess is not called.
            enginePresenter.mCore.notifyDownLoadChapFinish(appendResult)
            if (!appendResult) {
                enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(4024, "onDownloadEBKChap fail", null, "zlError:" + e.code + ",filePath:" + chapPathName))
            } else {
                enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "onDownloadEBKChap exist success", null, "bid:$bookId,cid:$chapId"))
            }
            return
        }

        // Set before the task starts so that onFinish can match the finished node against it.
        mDownChap = chapId
        val builder = DownloadTaskBuilder(false)
            .createChapter(bookId, chapId, false)
            .setPriority(true)
            .setListener(enginePresenter.getBookFragment(), object : SimpleDownloadListener() {

                override fun onError(reason: TaskFailReason?, downNode: HttpRequestParams?) {
                    if (reason == TaskFailReason.FEE_ERR) {
                        enginePresenter.mBookBrowserPresenter.traceWarn(enginePresenter.getTraceString(4022, "onDownloadSerializedEpubChap fail", reason, "bid:" + enginePresenter.mBookId + " cid:" + chapId))
                    } else {
                        enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(4023, "onDownloadSerializedEpubChap fail", reason, "bid:" + enginePresenter.mBookId + " cid:" + chapId))
                    }
                    onChapDownloadFailed(reason, chapId, false)
                }

                override fun onFinish(downNode: HttpRequestParams?) {
                    // A finish with no node, or for a chapter other than the awaited one, is
                    // ignored. For example, if chapter 8 was requested after chapter 7, chapter
                    // 7's finish appends nothing.
                    if (downNode != null && mDownChap == downNode.chapId) {
                        mDownChap = -1
                        LOG.E("Core", "append chap:$chapPathName")
                        val e = ZLError()
                        val appendResult = enginePresenter.mCore.appendChap(chapPathName, enginePresenter.mBook!!.bookItem.mType, e)
                        if (!appendResult) {
                            enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(4024, "onDownloadEBKChap fail", null, "zlError:" + e.code + ",filePath:" + chapPathName))
                        } else {
                            enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "onDownloadEBKChap success", null, "bid:$bookId,cid:$chapId"))
                        }
                        // Before the book has opened, this completes the open; the core is then
                        // notified with the real append result, and fee content is refreshed with -1.
                        if (!enginePresenter.mBookOpenSuccess) {
                            onChapDownloadSuccess(true, chapId, false)
                        }
                        enginePresenter.mCore.notifyDownLoadChapFinish(appendResult)
                        enginePresenter.refreshFeeHtml(-1)
                    }
                }
            }, false)
            .enableTaskProgressDialog(ResourceUtil.getString(R.string.tip_opening))
        DownloadManager.start(builder.create())
    }

    
    /**
     * Handles serialized EPUB chapters. An existing file counts as success with no download.
     * Otherwise the chapter is fetched through the provider found at the Router path, and success
     * is judged by whether the file exists after the task finishes.
     */
    private fun onDownloadSerializedEpubChap(bookId: Int, chapId: Int, noNeedShowOrder: Boolean = false) {
        val filePath = DrmPathHelper.getSerializedEpubChapPathName(bookId, chapId)

        if (FileUtil.isExist(filePath)) {
            enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "DownloadChap success by file exist", null, "bid:$bookId, cid:$chapId"))
            onChapDownloadSuccess(false, chapId, true)
        } else {
            mDownChap = chapId
            // The cast throws if the router returns null or a provider of another type.
            val downServiceAPIProvider = Router.getInstance().getProvider("/func/DownServiceAPIProviderImpl") as IDownServiceAPIProvider
            downServiceAPIProvider.downloadChap(bookId, chapId, "", enginePresenter.getBookFragment(), object : SimpleDownloadListener() {
                override fun onError(reason: TaskFailReason?, downNode: HttpRequestParams?) {
                    if (reason == TaskFailReason.FEE_ERR) {
                        enginePresenter.mBookBrowserPresenter.traceWarn(enginePresenter.getTraceString(4012, "onDownloadSerializedEpubChap fail", reason, "bid:" + enginePresenter.mBookId + " cid:" + chapId))
                    } else {
                        enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(4013, "onDownloadSerializedEpubChap fail", reason, "bid:" + enginePresenter.mBookId + " cid:" + chapId))
                    }
                    onChapDownloadFailed(reason, chapId, true)
                }

                override fun onFinish(downNode: HttpRequestParams?) {
                    // A finish that leaves no file on disk is reported as a failure with a null
                    // reason. Because null is not DOWN_CANCEL_BY_USR, a book that has not yet
                    // opened still gets open-fail state.
                    if (FileUtil.isExist(filePath)) {
                        enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "DownloadChap success", null, "bid:$bookId, cid:$chapId"))
                        onChapDownloadSuccess(true, chapId, true)
                    } else {
                        enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(4011, "onDownloadSerializedEpubChap fail", null, "filePath:$filePath"))
                        onChapDownloadFailed(null, chapId, true)
                    }
                }
            })
        }
    }
    

    /**
     * Starts a background cache download beginning at chapId - 1, for example 9 when the engine
     * asks for 10. It has no listener owner and never touches mDownChap or the core; it only logs
     * and traces. Nothing happens while mBook is null.
     */
    fun onJNIEventDownChapByCache(chapId: Int) {
        enginePresenter.mBook?.let {
            DownloadManager.start(DownloadTaskBuilder(true)
                    .createCacheChapter(enginePresenter.mBookId, chapId - 1, object : ChapDownloadFilter {
                        override fun continueFee(chapId: Int): Boolean {
                            // Fee continues only for chapters within one of the current index.
                            // With currChapIndex 5, chapters 4, 5 and 6 pass, while 3 and 7 give a
                            // difference of 2 and fail.
                            return abs(it.currChapIndex - chapId) < 2
                        }

                        // The book itself decides which chapters in the cache run still need
                        // fetching.
                        override fun needToDownload(chapId: Int): Boolean {
                            return it.needDownloadChap(chapId)
                        }

                    })
                    .setNeedMergeExistTask(false)
                    .setListener(null, object : SimpleDownloadListener() {
                        // FEE_ERR is traced as a warning and every other reason as an error, the
                        // same split the foreground listeners use.
                        override fun onError(reason: TaskFailReason, downNode: HttpRequestParams) {
                            LOG.E("Download", "Chapter cache down fail:$downNode,by:$reason")
                            if (reason == TaskFailReason.FEE_ERR) {
                                enginePresenter.mBookBrowserPresenter.traceWarn(enginePresenter.getTraceString(4012, "onJNIEventDownChapByCache fail", reason, "bid:" + enginePresenter.mBookId + " cid:" + downNode.chapId))
                            } else {
                                enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(4013, "onJNIEventDownChapByCache fail", reason, "bid:" + enginePresenter.mBookId + " cid:" + downNode.chapId))
                            }
                        }

                        override fun onFinish(downNode: HttpRequestParams) {
                            LOG.E("Download", "Chapter cache down success:$downNode")
                            enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "DownloadChap cache success", null, "bid:" + enginePresenter.mBookId + ", cid:" + downNode.chapId))
                        }

                        override fun onStart(downNode: HttpRequestParams) {
                            LOG.E("Download", "Chapter cache down start:$downNode")
                        }
                    }, false)
                    .create()
            )
        }

    }

    /**
     * Scroll requests route by format, and the serialized path always receives true as its third
     * argument.
     */
    fun onJNIEventDownChapByScroll(bookId: Int, chapId: Int) {
        enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "onJNIEventDownChapByScroll", null, "bid:$bookId, cid:$chapId"))
        if (enginePresenter.isSerializedEpub) {
            onDownloadSerializedEpubChap(bookId, chapId, true)
        } else {
            onDownloadEBKChap(bookId, chapId, true)
        }
    }

    /**
     * Turn requests pass isCache to the serialized path, while the non-serialized path always
     * receives false.
     */
    fun onJNIEventDownChapByTurn(bookId: Int, chapId: Int, isCache: Boolean) {
        enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "onJNIEventDownChapByTurn", null, "bid:$bookId, cid:$chapId, isCache:$isCache"))
        if (enginePresenter.isSerializedEpub) {
            onDownloadSerializedEpubChap(bookId, chapId, isCache)
        } else {
            onDownloadEBKChap(bookId, chapId, false)
        }
    }

    /**
     * Downloads the book's public resource package and then follows the same before/after-open
     * split as chapter results.
     */
    fun onJNIEventDownPublicRes(msg: Message) {
        enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "onJNIEventDownPublicRes", null, "bid:" + enginePresenter.mBookId))
        val builder = DownloadTaskBuilder(true)
            .createPubRes(enginePresenter.mBookId)
            .setListener(enginePresenter.getBookFragment(), object : DownloadCallback {
                override fun onError(reason: TaskFailReason?, downNode: HttpRequestParams?) {
                    enginePresenter.mBookBrowserPresenter.traceError(
                        enginePresenter.getTraceString(
                            4002,
                            "onJNIEventDownPublicRes fail", reason))
                    onFailed(reason, downNode)
                }

                override fun onFinish(node: HttpRequestParams?) {
                    // The download lands under the version-0 name. The version the core reads from
                    // that file decides the final name, and the file is renamed to it.
                    val filePath = DrmPathHelper.getSerializedEpubResPathName(enginePresenter.mBookId, 0)
                    val serialEpubPubResVersion = core.getSerialEpubPubResVersion(filePath)
                    val versionFilePath = DrmPathHelper.getSerializedEpubResPathName(enginePresenter.mBookId, serialEpubPubResVersion)
                    val resultRename = FileUtil.rename(filePath, versionFilePath)
                    // An existing file under the versioned name also counts as success, so a
                    // failed rename over an earlier copy of the same version still succeeds.
                    if (resultRename || FileUtil.isExist(versionFilePath)) {
                        onSuccess(node)
                    } else {
                        enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(
                            4001, "onJNIEventDownPublicRes fail", null,
                            "bid:" + enginePresenter.mBookId + " rename version:" + serialEpubPubResVersion))
                        onFailed(TaskFailReason.DOWN_PUB_RES_ERR, node)
                    }
                }

                // Before opening, this completes the book open; after opening, it notifies the
                // core with true directly instead of going through the presenter.
                private fun onSuccess(nodeBase: HttpRequestParams?) {
                    enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "Download PublicRes success", null, "bid:" + nodeBase?.bookId))
                    if (!enginePresenter.mBookOpenSuccess) {
                        enginePresenter.onJNIEventBookOpenSuccess()
                    } else {
                        enginePresenter.mCore.notifyDownLoadChapFinish(true)
                    }
                }

                // Unlike onChapDownloadFailed, this sets open-fail state even for a user cancel,
                // using the reason's text, which is "null" when the reason is absent.
                private fun onFailed(reason: TaskFailReason?, nodeBase: HttpRequestParams?) {
                    if (!enginePresenter.mBookOpenSuccess) {
                        enginePresenter.getBookFragment().setOpenFail(9, null, reason.toString())
                        enginePresenter.getBookFragment().finish()
                    } else {
                        enginePresenter.mCore.onStopAutoScroll()
                        enginePresenter.mCore.notifyDownLoadChapFinish(false)
                    }
                }
            })
        DownloadManager.start(builder.create())
    }
}
