/*
 * Starts single-chapter, cache and package downloads, and gates chapter downloads behind a
 * FeeManager fee step. For a chapter, downloadChap and downloadChapCache build a download task
 * first and then start a ChapFeeIntent. The fee callback either starts the task with a resolved
 * URL or reports the failure. Both methods record the chapter ID in the shared
 * currentMainFeeChapId, which the cache-fee callback registered in init and isAutoFeeCache compare
 * against. Package downloads skip the fee step and start straight away. An optional progress
 * dialog, looked up through Router, is shown before the fee starts and hidden by the wrapping
 * listener.
 */
package com.torbedor.component.reader.impl.down

import config.ApiUrls

import download.DownloadManager
import download.DownloadTaskBuilder

import download.DownloadChecker
import download.DownloadListener

import download.HttpRequestParams

import fee.ChapFeeIntent

import core.UiThread

import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner

import com.torbedor.component.reader.impl.api.IProgressDialogProvider
import com.torbedor.component.reader.impl.fee.bean.DownloadBean
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.readFunc.download.task.TaskResult
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.AbsFeeResult
import com.torbedor.readFunc.fee.manager.FeeManager
import com.torbedor.router.api.Router
import com.torbedor.utils.LOG

/**
 * 书籍下载工具
 */
class BookDownHelper {
    companion object {
        /**
         * Wraps the caller's listener: onError, onFinish and onStart are handed to
         * UiThread.runOnUiThread, while onStatusUpdate is forwarded directly on the calling thread.
         * Only when showProgress is true does the wrapper log and hide the progress dialog on
         * error or finish.
         */
        private fun buildDelegateListener(chapterDownListener: DownloadListener, showProgress: Boolean = true) =
            object : DownloadListener() {
                override fun onError(reason: TaskFailReason?, downNode: HttpRequestParams?) {
                    if (showProgress) {
                        LOG.E("Download", "err:${downNode} by:$reason")
                        hideProgressDialog()
                    }
                    UiThread.runOnUiThread {
                        chapterDownListener.onError(reason, downNode)
                    }
                }

                override fun onFinish(downNode: HttpRequestParams?) {
                    if (showProgress) {
                        LOG.I("Download", "finish:$downNode")
                        hideProgressDialog()
                    }
                    UiThread.runOnUiThread {
                        chapterDownListener.onFinish(downNode)
                    }
                }

                override fun onStart(downNode: HttpRequestParams?) {
                    UiThread.runOnUiThread {
                        chapterDownListener.onStart(downNode)
                    }
                }
            }

        /**
         * Shared by every call in the process, and overwritten by each downloadChap or
         * downloadChapCache call. The cache-fee callback and isAutoFeeCache read it.
         */
        private var currentMainFeeChapId = 0

        private fun setCurrentMainFeeChapId1(chapID: Int) {
            LOG.I("Fee", "setMainFeeChapId:$chapID")
            currentMainFeeChapId = chapID
        }

        /**
         * True only when the book is set to auto-order and the chapter is fewer than 3 past the
         * current main chapter. With a main chapter of 10, chapter 12 gives 2 (true) and chapter
         * 13 gives 3 (false). Chapters before the main one give negative differences and also
         * pass.
         */
        private fun isAutoFeeCache(bookId: Int, chapID: Int): Boolean {
            return FeeManager.getInstance().isAutoOrder(bookId) && (chapID - currentMainFeeChapId < 3)
        }

        /**
         * Runs once, when the companion object is first used, and registers a FeeManager callback
         * that accepts a cache-fee value only if it is greater than the current main chapter ID.
         */
        init {
            FeeManager.getInstance().setCacheFeeCallback { value ->
                LOG.I("Fee", "check cache Fee:${value}->${value > currentMainFeeChapId}")
                value > currentMainFeeChapId
            }
        }

        fun downloadChap(
            bookId: Int,
            chapID: Int,
            bookFilePath: String,
            lifecycleOwner: LifecycleOwner,
            chapterDownListener: DownloadListener,
            showProgress: Boolean = true,
            skipDownDrm: Boolean = false
        ) {
            // Set before the fee starts, so that cache fees checked while this fee is running
            // already compare against this chapter.
            setCurrentMainFeeChapId1(chapID)
            val delegateListener = buildDelegateListener(chapterDownListener, showProgress)
            val downIntent = DownloadTaskBuilder(true)
                .createChapter(
                    bookId,
                    chapID,
                    if (TextUtils.isEmpty(bookFilePath)) null else bookFilePath,
                    "",
                    null)
                .setPriority(true)
                .setAllowShowOrder(true)
                .setListener(lifecycleOwner, delegateListener, false)
                .skipDrmDown(skipDownDrm)
                .create()
            // This callback is the only route to DownloadManager.start for this task. If the
            // result is neither ORDER, success nor failure, nothing further happens and the
            // caller's listener is never called.
            val feeIntent = ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, true, bookId, chapID, { result, feeIntent ->
                if (result.feeStatus == AbsFeeResult.FeeStatus.ORDER) {
                    if (showProgress) {
                        hideProgressDialog()
                    }
                } else {
                    if (result.isSuccess) {
                        var downLoadUrl = result.downLoadUrl
                        val origUrl = result.downLoadUrl
                        if (origUrl != null) {
                            if (!origUrl.startsWith("http")) {
                                downLoadUrl = ApiUrls.baseUrl + origUrl
                            }
                            val epubPreResUrl: String? = (result.downloadInfo as? DownloadBean)?.epubPreResUrl
                            // A non-blank pre-resource URL is added under "downPreResUrl". It goes
                            // into the task's existing parameter map if there is one, or into a
                            // new map otherwise.
                            if (epubPreResUrl != null && !epubPreResUrl.isBlank()) {
                                if (downIntent.paramsMap != null) {
                                    downIntent.paramsMap?.put("downPreResUrl", epubPreResUrl)
                                } else {
                                    downIntent.paramsMap = HashMap<String, String>().apply {
                                        put("downPreResUrl", epubPreResUrl)
                                    }
                                }
                            }
                        }
                        downIntent.downloadUrl = downLoadUrl
                        DownloadManager.start(downIntent)
                    } else if (result.isFailed) {
                        // A failed fee is reported through the wrapping listener, so the dialog is
                        // hidden and the caller gets onError with the fee failure text as the
                        // detail.
                        delegateListener.onError(TaskFailReason.FEE_ERR.apply {
                            detail = result.failText
                        }, downIntent)
                    }
                }
            })
            feeIntent.autoFee = FeeManager.getInstance().isAutoOrder(bookId)
            // The dialog must be shown before startFee, because its cancel action needs both the
            // fee key and the download key.
            if (showProgress) {
                showProgressDialog("加载中……", downIntent, feeIntent)
            }
            FeeManager.getInstance().startFee(feeIntent)
        }

        fun downloadChapCache(
            bookId: Int,
            chapID: Int,
            baseNode: HttpRequestParams
        ) {
            // The main chapter is taken from the base node's chapter, not from chapID.
            val chapterId = baseNode.chapId
            setCurrentMainFeeChapId1(chapterId)
            val downIntent = DownloadTaskBuilder(true)
                .createChapter(bookId, chapID, true)
                .setNeedMergeExistTask(false)
                .create()
            // Copies settings from the base node into the new cache task. Merging with an existing
            // task is turned off just above.
            downIntent.mergeNode(baseNode)
            val feeIntent = ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, false, bookId, chapID, { result, feeIntent ->
                if (result.isSuccess) {
                    //订阅成功
                    var downLoadUrl = result.downLoadUrl
                    val origUrl = result.downLoadUrl
                    if (origUrl != null)
                        if (!origUrl.startsWith("http")) {
                            downLoadUrl = ApiUrls.baseUrl + origUrl
                        }
                    downIntent.downloadUrl = downLoadUrl
                    DownloadManager.start(downIntent)
                } else if (result.isFailed) {
                    // A failed fee is posted to the task as a FAIL result with an empty second
                    // argument. No dialog is involved here.
                    downIntent.postMessage(TaskResult(TaskResult.Type.FAIL, TaskFailReason.FEE_ERR.apply {
                        detail = result.failText
                    }), "")
                }
            })
            // Decided after the main chapter ID is updated above, so the 3-chapter window is
            // measured from the base node's chapter.
            feeIntent.autoFee = isAutoFeeCache(bookId, chapID)
            FeeManager.getInstance().startFee(feeIntent)
        }

        /**
         * Starts a range package download at once, with no fee step, no listener and no dialog.
         * The checker passed in is handed to the package builder.
         */
        fun downloadPack(
            bookId: Int,
            startChapId: Int,
            endChapId: Int,
            bookPath: String,
            batchDownAPI: String?,
            checker: DownloadChecker
        ) {
            DownloadManager.start(
                DownloadTaskBuilder(true)
                    .createPackage(
                        bookId,
                        startChapId,
                        endChapId,
                        bookPath,
                        batchDownAPI,
                        checker,
                    ).create()
            )
        }

        /**
         * Same as downloadPack, but the package is chosen from the current chapter index for
         * already-purchased content.
         */
        fun downloadPackPurchased(bookId: Int, currentChapIndex: Int, bookPath: String, checker: DownloadChecker) {
            DownloadManager.start(
                DownloadTaskBuilder(true)
                    .createPurchasedPackage(bookId, currentChapIndex, bookPath, checker)
                    .create()
            )
        }

        private fun showProgressDialog(message: String, downIntent: HttpRequestParams, feeIntent: ChapFeeIntent) {
            // If no provider is registered under this route, or it has the wrong type, no dialog
            // is shown and nothing else changes.
            val progressDialogProvider: Any? = Router.getInstance().getProvider("/reader/ProgressDialogProviderImpl")
            if (progressDialogProvider is IProgressDialogProvider) {
                progressDialogProvider.showProgressDialog(message, object : IProgressDialogProvider.OnDialogEventListener {
                    // Cancelling the dialog cancels the pending fee first and then any download
                    // under the task's key.
                    override fun onCancel(param: Any?) {
                        FeeManager.getInstance().cancelFee(feeIntent.key)
                        DownloadManager.cancelDownload(downIntent.getKey())
                    }
                }, null)
            }
        }

        /**
         * Public and safe to call when no dialog is showing. It looks up the same route and does
         * nothing if the provider is missing.
         */
        fun hideProgressDialog() {
            val progressDialogProvider: Any? = Router.getInstance().getProvider("/reader/ProgressDialogProviderImpl")
            if (progressDialogProvider is IProgressDialogProvider) {
                progressDialogProvider.hideProgressDialog()
            }
        }

    }
}
