/*
 * Handles the engine's DRM requests for a book: it supplies chapter tokens from a routed service,
 * downloads fresh tokens when the engine asks for one, and fetches a server time stamp to set the
 * DRM clock. Both the token path and the time stamp path check the network first. They then refuse
 * a second attempt once an earlier one succeeded for the same chapter or book. Successes resume
 * opening through EnginePresenter. Every failure goes through onDrmFailed, which notifies the
 * engine callback on the UI thread and records a trace.
 */
package com.torbedor.component.reader.browser.engine.logic

import app.AppUtil as App

import drm.DrmServiceProvider

import download.DownloadManager
import download.DownloadTaskBuilder

import download.ChapDownListener as BadgeHandler

import util.StringUtil

import download.HttpRequestParams

import drm.DrmTimeStampListener

import android.text.TextUtils

import com.torbedor.component.reader.R
import com.torbedor.component.reader.drm.DRMHelperPlugin
import com.torbedor.iReader.JNI.core
import com.torbedor.iReader.JNI.ui.JNITokenLoader
import com.torbedor.read.api.util.Device
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.readFunc.drm.DrmError
import com.torbedor.router.api.Router
import com.torbedor.utils.LOG

import kotlin.math.max

class DrmHandler(private val enginePresenter: EnginePresenter) : JNITokenLoader {

    /**
     * Set only by the time stamp download's onComplete; once true, a later time stamp request
     * fails at once with TimeStampInvalid instead of downloading again.
     */
    private var mDrmTimeStampOk: Boolean = false
    /**
     * Set once a non-serialized book's token download finishes; a later token request for that
     * book then fails as retried too many times.
     */
    internal var mDrmEpubOk: Boolean = false
    /**
     * Chapter whose token last downloaded for a serialized epub, -1 until then; a repeat request
     * for that same chapter is treated as a repeated failure.
     */
    var mDrmOkChapId: Int = -1

    /**
     * Returns the chapter token straight from the provider registered at this router path; the
     * cast throws if the route resolves to another type.
     */
    override fun loadToken(bookId: Int, chapterId: Int): ByteArray {
        val service = Router.getInstance().getProvider("/reader/DrmServiceProviderImpl") as DrmServiceProvider
        return service.loadChapToken(bookId, chapterId)
    }

    fun onJNIEventDRMTokenExpire(bookId: Int, chapterId: Int) {
        onJNIEventDRMTokenInner(bookId, chapterId, true)
    }

    /**
     * Writes the book id onto the presenter's book first, then either fails fast or starts a DRM
     * download task. Example: a serialized epub whose chapter 12 already got a token asks again
     * for 12, so it ends in onDrmDownFailed with 8 and no download starts.
     */
    fun onJNIEventDRMTokenInner(bookId: Int, chapterId: Int, isTokenExpire: Boolean) {
        enginePresenter.mBook!!.bookItem.mBookID = bookId
        // A net type of -1 is taken as no network; reason 6 maps to DrmError.NetInvalid.
        val netEnabled = Device.getNetTypeImmediately(App.getAppContext()) != -1
        if (!netEnabled) {
            onDrmDownFailed(bookId, chapterId, isTokenExpire, 6)
            return
        }

        // Serialized epubs track success per chapter, other books once for the whole book.
        val tryDrmOk = if (enginePresenter.isSerializedEpub) {
            mDrmOkChapId == chapterId
        } else {
            mDrmEpubOk
        }

        if (tryDrmOk) {
            onDrmDownFailed(bookId, chapterId, isTokenExpire, 8)
            return
        }

        // The chapter id is clamped to at least 0 for the request, so -1 becomes 0. The progress
        // dialog text is given only when the book has already opened.
        val task = DownloadTaskBuilder(true)
            .createDrm(bookId, max(0, chapterId), null, isTokenExpire)
            .enableTaskProgressDialog(if (enginePresenter.mBookOpenSuccess) App.getString(R.string.tip_opening) else null)
            .setListener(enginePresenter.getBookFragment(), object : BadgeHandler {
                override fun onFinish(node: HttpRequestParams?) {
                    try {
                        // Serialized epubs record the chapter, then refresh the chapter if the
                        // book is open or finish opening it if not. Other books mark the book done
                        // and post message 410 to the fragment's handler.
                        if (enginePresenter.isSerializedEpub) {
                            mDrmOkChapId = chapterId
                            if (enginePresenter.mBookOpenSuccess) {
                                enginePresenter.notifyDownLoadChapFinish()
                            } else {
                                enginePresenter.onJNIEventBookOpenSuccess()
                            }
                        } else {
                            mDrmEpubOk = true
                            enginePresenter.getBookFragment().handler.sendEmptyMessage(410)
                        }
                    } catch (e: Exception) {
                        LOG.e(e)
                        enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(9000, e, "bid:$bookId,cid:$chapterId,isExpire:$isTokenExpire"))
                        onDrmFailed(DrmError.Unknown, chapterId, null)
                    }
                }

                override fun onError(reason: TaskFailReason?, node: HttpRequestParams?) {
                    // The failure reason's extData is passed on and appears in the ServiceFail
                    // trace message.
                    onDrmFailed(DrmError.ServiceFail, chapterId, reason?.extData, "bid:$bookId,cid:$chapterId,isExpire:$isTokenExpire")
                }

            })

        DownloadManager.start(task.create())
    }

    /**
     * Maps taskReason to a DrmError, which stays NetInvalid for values other than 6 and 8. It then
     * hides the dialog and marks the open as failed with the raw reason.
     */
    private fun onDrmDownFailed(bookId: Int, chapterId: Int, tokenExpire: Boolean, taskReason: Int) {
        var err = DrmError.NetInvalid
        when (taskReason) {
            6 -> {
                err = DrmError.NetInvalid
            }

            8 -> {
                err = DrmError.RetryMuchTimes
            }
        }

        enginePresenter.getBookFragment().hideProgressDialog()
        enginePresenter.getBookFragment().setOpenFail(taskReason)
        onDrmFailed(err, chapterId, null, "bid:$bookId,cid:$chapterId,isExpire:$tokenExpire")
    }

    fun onJNIEventDownDRMTimeStamp() {
        enginePresenter.mBookBrowserPresenter.traceWarn(enginePresenter.getTraceString(0, "onJNIEventDownDRMTimeStamp", null, null))
        val netEnabled = Device.getNetTypeImmediately(App.getAppContext()) != -1
        if (!netEnabled) {
            // With no time stamp, the inner step goes straight to the phone clock.
            onJNIEventDownDRMTimeStampInner(null, "NET_TYPE_INVALID=true")
            return
        }
        if (mDrmTimeStampOk) {
            enginePresenter.getBookFragment().setOpenFail(7)
            onDrmFailed(DrmError.TimeStampInvalid, -1, null)
            return
        }

        // Both listener callbacks move onto the UI thread before applying the result; getTimeStamp
        // is called only after the listener is attached.
        DRMHelperPlugin().apply {
            setDRMTimeStampListener(object : DrmTimeStampListener {
                override fun onComplete(timeStamp: String) {
                    App.runOnUiThread { mDrmTimeStampOk = onJNIEventDownDRMTimeStampInner(timeStamp, "onComplete") }
                }

                override fun onError(data: String) {
                    App.runOnUiThread {
                        // Error data is cut to its first 500 characters for the trace; the
                        // phone-time fallback runs even when the data is empty.
                        val errSub = if (!TextUtils.isEmpty(data) && data.length > 500) data.substring(0, 500) else data
                        onJNIEventDownDRMTimeStampInner(null, "onError=" + errSub)
                    }
                }
            })
            getTimeStamp()
        }
    }

    /**
     * Returns true when core accepts, with a 0 result, either the server time stamp or the phone's
     * clock in seconds. Example: setMemTime returns 3, so the phone time is tried; if
     * setPhoneCurtTime then returns 0, the book continues opening and nothing is traced.
     */
    fun onJNIEventDownDRMTimeStampInner(timeStamp: String?, detailMsg: String): Boolean {
        var fromTrace = ""
        // Starts at -1, so a null or empty time stamp skips setMemTime and forces the phone-time
        // fallback.
        var setDrmStartTime = -1
        if (!StringUtil.isEmptyNull(timeStamp)) {
            setDrmStartTime = core.setMemTime(timeStamp)
            if (setDrmStartTime != 0) fromTrace = "setMemTime=$setDrmStartTime,timeStamp=$timeStamp"
        }

        // Fall back to the phone's current time when the server time stamp could not be applied
        if (setDrmStartTime != 0) {
            val curTime = System.currentTimeMillis() / 1000
            setDrmStartTime = core.setPhoneCurtTime(curTime)
            if (setDrmStartTime != 0) fromTrace += " ; setPhoneCurtTime=$setDrmStartTime,curTime=$curTime"

        }

        if (setDrmStartTime == 0) {
            if (enginePresenter.isSerializedEpub) {
                // 上次串行电子书 尚未加载成功，重启阅读
                if (!enginePresenter.mBookOpenSuccess) {
                    enginePresenter.onJNIEventBookOpenSuccess()
                }
            } else {
                enginePresenter.getBookFragment().handler.sendEmptyMessage(410)
            }
        } else {
            enginePresenter.getBookFragment().setOpenFail(7)
            onDrmFailed(DrmError.TimeStampInvalid, -1, null, fromTrace)
        }
        return setDrmStartTime == 0
    }

    /**
     * Notifies the engine callback on the UI thread, then traces with a point chosen by error
     * type. Unknown keeps point 9000 and an empty message. A null fromTrace falls back to the
     * presenter's book id and the chapter.
     */
    internal fun onDrmFailed(drmError: DrmError, chapterId: Int, extData: Any?, fromTrace: String? = null) {
        App.runOnUiThread {
            enginePresenter.mEngineCallback.onDrmFailed(drmError, chapterId, extData)
        }
        var errorMsg = ""
        var tracePoint = 9000
        when (drmError) {
            DrmError.NetInvalid -> {
                errorMsg = "onJNIEventDRMTokenInner net invalid"
                tracePoint = 5001
            }
            DrmError.RetryMuchTimes -> {
                errorMsg = "onJNIEventDRMTokenInner invalid much times"
                tracePoint = 5002
            }
            DrmError.TimeStampInvalid -> {
                errorMsg = "Drm TimeStamp invalid"
                tracePoint = 5011
            }
            DrmError.ServiceFail -> {
                errorMsg = "onJNIEventDRMTokenInner platform service err:" + extData
                tracePoint = 5021
            }
            else -> {
            }
        }
        enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(tracePoint, errorMsg, null, fromTrace
                ?: "bid:${enginePresenter.mBookId},cid:$chapterId"))
    }

    /**
     * Same path as a token expiry, but the download is built with isTokenExpire false.
     */
    fun onJNIEventDownDRMToken(bookId: Int, chapterId: Int) {
        onJNIEventDRMTokenInner(bookId, chapterId, false)
    }

}
