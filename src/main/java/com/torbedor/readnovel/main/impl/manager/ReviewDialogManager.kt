/*
 * Decides whether the in-app rating prompt may appear and shows it through the Play Core review
 * API, using settings pushed in from elsewhere. updateReviewDialogData must be called first; until
 * then the switch stays off and canShowReviewDialog returns false. canShowReviewDialog combines
 * those settings with the stored last-shown and yearly counters in ReviewConfig. The text getters
 * pick the dialog's button and description strings for a language code.
 */
package com.torbedor.readnovel.main.impl.manager

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory
import app.config.ReviewConfig
import app.config3.AppBuildInfo
import log.Logger
import app.config2.LocalizedText
import app.config2.ReviewDialogData

object ReviewDialogManager {
    private const val TAG = "ReviewDialog"
    private var reviewEnabled = false
    private var reviewConfig: ReviewDialogData? = null

    /**
     * Replaces both values together; a null config makes every gate below that reads it fail and
     * every text getter return an empty string.
     */
    fun updateReviewDialogData(enabled: Boolean, config: ReviewDialogData?) {
        reviewEnabled = enabled
        reviewConfig = config
    }

    fun review(activity: Activity, callback: (() -> Unit)? = null) {
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        // Both steps are asynchronous; callback runs only after the launched flow completes, and
        // it is not invoked at all when the request task is unsuccessful.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Logger.d("GoogleReviewManager", "ReviewManagerFactory: task.isSuccessful")
                val reviewInfo = task.result
                Logger.d("GoogleReviewManager", "ReviewManagerFactory: $reviewInfo")
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener { taskResult ->
                    Logger.d(
                        "GoogleReviewManager",
                        "ReviewManagerFactory: task Complete ${taskResult.isSuccessful}"
                    )
                    callback?.invoke()
                }
            }
        }
    }

    fun canShowReviewDialog(): Boolean {
        if (!reviewEnabled) {
            Logger.d(TAG, "开关关闭，不弹评分弹窗")
            return false
        }
        val now = System.currentTimeMillis()
        // Short mode fixes the gap at 72 hours (259,200,000 ms); otherwise, for example,
        // triggerTime 7 gives 604,800,000 ms.
        val timeGap = if (ReviewConfig.shortTime) {
            72 * 60 * 60 * 1000L
        } else {
            // triggerTime is given in days
            (reviewConfig?.triggerTime ?: 0) * 86400 * 1000L
        }
        // A missing config or a triggerTime of 0 lands here, so no prompt is shown.
        if (timeGap == 0L) {
            Logger.d(TAG, "服务端返回间隔数据异常，不弹评分弹窗")
            return false
        }
        Logger.d(TAG, "间隔时长，$timeGap" + "毫秒")
        // True when the last prompt is newer than now minus the gap, meaning the interval has not
        // yet passed.
        if (now - timeGap < ReviewConfig.lastTime) {
            Logger.d(TAG, "当前时间$now 上次弹出时间${ReviewConfig.lastTime}")
            Logger.d(TAG, "还在间隔时间中，不弹评分弹窗")
            return false
        }
        val times = reviewConfig?.timesYearly ?: 0
        if (times == 0) {
            Logger.d(TAG, "服务端返回一年内最大弹出次数异常，不弹评分弹窗")
            return false
        }
        // 365 days in milliseconds
        if (now - ReviewConfig.lastTimeYear > 31536000000L) {
            return true
        } else {
            return if (ReviewConfig.countYear < times) {
                true
            } else {
                Logger.d(TAG, "达到一年内最大弹出次数上限，不弹评分弹窗")
                false
            }
        }
    }

    fun getReadTimeLimit(): Int {
        return reviewConfig?.minReadTime ?: 0
    }

    fun getFeedBack(languageCode: String): String {
        return localizeText(languageCode, reviewConfig?.negativeButton)
    }

    fun getClose(languageCode: String): String {
        return localizeText(languageCode, reviewConfig?.cancelButton)
    }

    fun getFiveStar(languageCode: String): String {
        return localizeText(languageCode, reviewConfig?.positiveButton)
    }

    fun getDescription(languageCode: String): String {
        return localizeText(languageCode, reviewConfig?.description)
    }

    private fun localizeText(language: String, text: LocalizedText?): String {
        if (text == null) return ""
        // Codes outside the four listed fall back to Chinese for the tastenovel flavor and English
        // for every other flavor; a null entry becomes an empty string.
        val localized = when (language) {
            "EN-US" -> text.en
            "TH" -> text.th
            "KO" -> text.ko
            "ZH-TW" -> text.zh
            else -> if (AppBuildInfo.flavor == "tastenovel") text.zh else text.en
        }
        return localized ?: ""
    }
}
