/*
 * Decides whether to ask for notification permission and, after a permanent denial, whether to
 * show the custom settings dialog. loadDialogData returns true only when permission is missing,
 * and show then asks the system through PermissionManager on the top FragmentActivity. When the
 * user denies with "don't ask again", checkAndShow reads a JSON record of up to two show times
 * from PushConfig to limit how often the custom dialog appears. saveRecordAndShow writes the new
 * record and shows the dialog, which is kept in a field so forceDismiss can close it.
 */
package com.torbedor.readnovel.push.impl.dialog

import common.ActivityStack
import appcontext.AppContextHolder
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import log.Logger
import notification2.NotificationPermissionRecord
import permission.PermissionManager
import push.config.PushConfig
import reader.dialog.DialogTask

class NotificationPermissionDialogTask : DialogTask {
    companion object {
        private const val MODULE_NAME = "dialog_task_notification"
    }

    /**
     * One day is 86,400,000 ms, so the week below is 604,800,000 ms.
     */
    private val oneDayMillis: Long = 24 * 60 * 60 * 1000L
    private val oneWeekMillis: Long = 7 * oneDayMillis
    private val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
    private val recordType = object : TypeToken<NotificationPermissionRecord>() {}.type
    private var dialog: DialogFragment? = null

    /**
     * 无权限才会进入后续弹窗逻辑，有权限不进入后续逻辑
     */
    override suspend fun loadDialogData(): Boolean {
        // A null PermissionManager counts as no permission, so the result is true and the dialog
        // flow goes on.
        val pm = PermissionManager.instOrNull()
        val hasNotifyPermission =
            pm?.hasNotifyPermission(AppContextHolder.getContext()) == true
        return !hasNotifyPermission
    }

    override fun show(): Boolean {
        val topActivity = ActivityStack.getInstance().topActivity
        // Only a live FragmentActivity qualifies, because the custom dialog later needs its
        // supportFragmentManager.
        if (topActivity != null && topActivity is FragmentActivity && !topActivity.isFinishing) {
            Logger.d(MODULE_NAME, "判断通知栏权限")
            val pm = PermissionManager.instOrNull() ?: return false
            pm.requestNotifyPermission(topActivity, object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    Logger.d(MODULE_NAME, "已获得通知栏权限")
                }

                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    Logger.d(MODULE_NAME, "未获得通知栏权限")
                    // An ordinary denial ends here; only a permanent denial falls back to the
                    // custom dialog that leads to the settings page.
                    if (doNotAskAgain) {
                        val fragmentManager = topActivity.supportFragmentManager
                        this@NotificationPermissionDialogTask.checkAndShow(fragmentManager)
                    }
                }
            })
            return true
        }
        return false
    }

    override fun forceDismiss() {
        dialog?.dismiss()
    }

    /**
     * With a first show at T and no second show, a call between T+1 day+1 ms and T+7 days records
     * a second show, and a call after T+7 days starts over with a new first show. A call at T+1
     * day or earlier shows nothing. With both times set, the record starts over only when more
     * than a week has passed since the first show and more than a day since the second.
     */
    private fun checkAndShow(fragmentManager: FragmentManager) {
        Logger.d(MODULE_NAME, "开始判断自定义通知权限弹窗")
        val notificationPermissionRecordStr =
            PushConfig.notificationPermissionRecord
        val curTime = System.currentTimeMillis()
        if (notificationPermissionRecordStr.isNullOrBlank()) {
            Logger.d(MODULE_NAME, "从未展示过，创建展示记录一并展示")
            saveRecordAndShow(fragmentManager, curTime, 0)
            return
        }
        val record =
            gson.fromJson<NotificationPermissionRecord>(
                notificationPermissionRecordStr,
                recordType
            )
        val firstShowTime = record.firstShowTime
        val secondShowTime = record.secondShowTime
        if (firstShowTime > 0 && secondShowTime == 0L) {
            Logger.d(MODULE_NAME, "展示记录一有值")
            if ((oneDayMillis + 1) <= curTime - firstShowTime && curTime - firstShowTime < oneWeekMillis + 1) {
                Logger.d(MODULE_NAME, "距离展示记录一 大于1天 小于一周，创建展示记录二并展示")
                saveRecordAndShow(fragmentManager, firstShowTime, System.currentTimeMillis())
                return
            } else if (curTime - firstShowTime > oneWeekMillis) {
                Logger.d(MODULE_NAME, "距离展示记录一 大于一周，更新展示记录一并展示")
                saveRecordAndShow(fragmentManager, curTime, 0)
                return
            }
        } else if (firstShowTime > 0 && secondShowTime > 0) {
            Logger.d(MODULE_NAME, "展示记录一和展示记录二均有值")
            if (curTime - firstShowTime > oneWeekMillis && curTime - secondShowTime > oneDayMillis) {
                Logger.d(MODULE_NAME, "距离展示记录一 大于一周；距离展示记录二 大于一天，清空旧记录，创建新的展示记录一并展示")
                saveRecordAndShow(fragmentManager, curTime, 0)
                return
            }
        }
        Logger.d(MODULE_NAME, "未通过校验，不展示")
    }

    private fun saveRecordAndShow(
        fragmentManager: FragmentManager,
        firstShowTime: Long,
        secondShowTime: Long,
    ) {
        val record = NotificationPermissionRecord(firstShowTime, secondShowTime)
        // The record is saved before the dialog is shown, so the show counts toward the limit even
        // if showing fails.
        PushConfig.notificationPermissionRecord = gson.toJson(record, recordType)
        dialog = NotificationPermissionDialog.showWithInstance(fragmentManager)
    }
}
