/*
 * Callback that tryOpenBook runs when a download has succeeded but the file still cannot be
 * opened. It reports the failed open, shows the activity's overlay and arms the retry button to
 * download again using the activity's own arguments. It reads the activity's internal fields, so
 * it needs a BookBrowserActivity whose onCreate has already set up the binding and view model.
 */
package com.torbedor.readnovel.reader.ui

import android.view.View
import analytics.TraceEvent.Companion.report
import api.SettingsProvider
import app.tech.book.OpenBookResultTechEvent
import log.Logger

internal class OpenFailRetryAction(val activity: BookBrowserActivity) : Function0<Unit> {
    override fun invoke() {
        report(
            OpenBookResultTechEvent(
                source = activity.argSource,
                deepLinkSource = activity.argDeepLinkSource,
                bid = activity.argBookId.toString(),
                deepLink = activity.argDeepLink,
                result = "failed",
                reason = "download success, open failed",
            )
        )
        activity.contentViewBinding?.overlayFrame?.visibility = View.VISIBLE
        activity.mStateView?.setOnRetryClickListener {
            val curStatus = activity.viewModel?.bookStatus?.value
            Logger.d("BB_A", "异常页面，用户点击按钮，当前的书籍状态为：${curStatus}")
            // Same chapter rule as the DownloadFail retry in BookBrowserActivity.
            activity.viewModel?.downloadBook(
                bookId = activity.argBookId,
                bookFilePath = activity.argBookFilePath,
                orderID = if (SettingsProvider.instOrNull()?.openBookDownloadSwitch != true) activity.argChapId ?: 0 else 0,
                lifecycleOwner = activity,
                preResUrl = activity.argResDownUrl,
                chapUrl = activity.argChapDownUrl
            )
        }
    }

}
