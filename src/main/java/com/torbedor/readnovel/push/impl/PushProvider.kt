/*
 * Connects push features to the app. It creates the default notification channel, fetches the
 * Firebase Messaging token and hands a changed token to PushManager for upload, and asks for
 * notification permission. After a permanent denial it rate-limits a custom permission dialog, and
 * it shows or hides custom notifications on the top activity. The token lives in
 * PushConfig.pushToken, and the dialog schedule lives in PushConfig.notificationPermissionRecord
 * as Gson JSON, which only saveRecordAndShow writes. The token fetch completes asynchronously, so
 * updatePushToken returns before any upload happens.
 */
package com.torbedor.readnovel.push.impl

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.impl.dialog.NotificationPermissionDialog
import com.torbedor.readnovel.push.impl.manager.PushManager
import push.config.PushConfig
import common.ActivityStack
import log.Logger
import notification.CustomNotificationManager
import permission.PermissionManager
import push.provider.PushProvider2 as IPushProvider
import notification2.NotificationPermissionRecord
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class PushProvider : IPushProvider {

    companion object {
        private const val TAG = "PushService"
    }

    private val gson: Gson = GsonBuilder()
        // 允许序列化 NaN 和 ±Infinity
        .serializeSpecialFloatingPointValues()
        .create()

    /**
     * The type is captured once so that fromJson and toJson map the stored string to and from
     * NotificationPermissionRecord.
     */
    private val recordType: Type = object : TypeToken<NotificationPermissionRecord>() {}.type

    /**
     * These are 86,400,000 ms and 604,800,000 ms, and the dialog schedule compares millisecond
     * gaps against them.
     */
    private val oneDayMillis: Long = TimeUnit.DAYS.toMillis(1)
    private val oneWeekMillis: Long = TimeUnit.DAYS.toMillis(7)

    override fun createNotifyChannel(activity: Activity) {
        // NotificationChannel exists only from API 26, so older devices skip channel creation
        // entirely.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return
        }

        val channelId = "read_novel_default_notification_id"
        val channelName = "read_novel_default_notification_name"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        // Creating a channel again with an existing ID does not reset an importance the user has
        // changed, so repeated calls keep the user's settings.
        val channel = NotificationChannel(channelId, channelName, importance)
        val notificationManager =
            activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * 初始化Firebase获取Token
     */
    override fun updatePushToken(tag: String) {
        Logger.d(TAG, "冷启动尝试updatePushToken")
        // This value is used only for the log line below. The comparison that decides whether to
        // upload happens later, against PushConfig.pushToken.
        val oldToken = IPushProvider.instOrNull()?.getPushToken() ?: ""
        Logger.d(TAG, "当前token = $oldToken")
        // The try covers only the synchronous part, such as getInstance throwing. Failures of the
        // fetch itself arrive through the task in onTokenTaskComplete.
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                onTokenTaskComplete(tag, task)
            }
        } catch (exception: Exception) {
            Logger.e(TAG, "updatePushToken error: ${exception.message}")
        }
    }

    /**
     * 解码推送内容
     */
    override fun decodePushContent(encodedData: String?, key: String?): String? {
        return PushManager.decodePushContent(encodedData, key)
    }

    /**
     * 获取Token
     */
    override fun getPushToken(): String? {
        return PushConfig.pushToken
    }

    /**
     * 用户变更时重新上报Token
     */
    override fun postPushTokenWhenUserChanged(tag: String) {
        PushManager.uploadPushToken(tag)
    }

    /**
     * 判断推送权限
     *
     */
    override fun requestNotificationPermission() {
        val currentActivity = ActivityStack.getInstance().topActivity
        // The dialog needs supportFragmentManager, so anything that is not a live FragmentActivity
        // stops here.
        if (currentActivity !is FragmentActivity || currentActivity.isFinishing) {
            // activity不存在，或者activity正在finishing的，不展示
            return
        }

        Logger.d(TAG, "判断通知栏权限")
        // If no PermissionManager instance exists, the safe call skips the request and no callback
        // fires.
        PermissionManager.instOrNull()
            ?.requestNotifyPermission(currentActivity, object : OnPermissionCallback {
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                    Logger.d(TAG, "未获得通知栏权限")
                    if (never) {
                        //被永久拒绝授权，检查并弹出权限弹窗
                        checkAndShowDialog(currentActivity.supportFragmentManager)
                    }
                }

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    Logger.d(TAG, "已获得通知栏权限")
                }
            })
    }

    private fun checkAndShowDialog(manager: FragmentManager) {
        Logger.d(TAG, "开始判断自定义通知权限弹窗")
        val notificationPermissionRecord = PushConfig.notificationPermissionRecord
        val currentTime = System.currentTimeMillis()
        // A null or blank record means the dialog was never shown. The first time becomes now, and
        // 0 marks an empty second slot.
        if (notificationPermissionRecord.isNullOrBlank()) {
            //从未展示过
            Logger.d(TAG, "从未展示过，创建展示记录一并展示")
            saveRecordAndShow(manager, currentTime, 0L)
        } else {
            // The record has two states: first > 0 with second 0 means one showing in the current
            // window, and both > 0 means two showings. Any other combination, and any gap not
            // matched below, falls through to the no-show log.
            val permissionRecord: NotificationPermissionRecord =
                gson.fromJson(notificationPermissionRecord, recordType)
            val firstShownTime = permissionRecord.firstShowTime
            val secondShownTime = permissionRecord.secondShowTime
            if (firstShownTime > 0 && secondShownTime == 0L) {
                Logger.d(TAG, "展示记录一有值")
                //有展示记录一，判断是否间隔1-7天
                if (currentTime - firstShownTime in oneDayMillis + 1..oneWeekMillis) {
                    Logger.d(TAG, "距离展示记录一 大于1天 小于一周，创建展示记录二并展示")
                    //距离上次展示大于1天小于一周时：创建展示记录二并展示
                    saveRecordAndShow(manager, firstShownTime, System.currentTimeMillis())
                    return
                } else if (currentTime - firstShownTime > oneWeekMillis) {
                    Logger.d(TAG, "距离展示记录一 大于一周，更新展示记录一并展示")
                    //距离上次展示满一周：更新展示记录一并展示
                    saveRecordAndShow(manager, currentTime, 0L)
                    return
                }
            } else if (firstShownTime > 0 && secondShownTime > 0) {
                Logger.d(TAG, "展示记录一和展示记录二均有值")
                // With two showings, the window reopens only when the first is over a week old and
                // the second is over a day old. The record then restarts with a single showing.
                if (currentTime - firstShownTime > oneWeekMillis && currentTime - secondShownTime > oneDayMillis) {
                    Logger.d(
                        TAG,
                        "距离展示记录一 大于一周；距离展示记录二 大于一天，清空旧记录，创建新的展示记录一并展示"
                    )
                    saveRecordAndShow(manager, currentTime, 0L)
                    return
                }
            }
            Logger.d(TAG, "未通过校验，不展示")
        }
    }

    private fun saveRecordAndShow(
        manager: FragmentManager,
        firstShownTime: Long,
        secondShownTime: Long
    ) {
        val permissionRecord =
            NotificationPermissionRecord(
                firstShowTime = firstShownTime,
                secondShowTime = secondShownTime
            )
        // The record is written before the dialog is shown, so a showing counts toward the limit
        // even if the dialog never appears.
        PushConfig.notificationPermissionRecord = gson.toJson(permissionRecord, recordType)
        NotificationPermissionDialog.showWithInstance(manager)
    }

    private fun onTokenTaskComplete(tag: String, task: Task<*>) {
        if (task.isSuccessful) {
            // The token is replaced and uploaded only when it is non-blank and differs from the
            // stored one. A cold start with an unchanged token therefore sends nothing.
            val result = task.result as String
            if (result.isNotBlank() && result != PushConfig.pushToken) {
                Logger.d(TAG, "需要更新push token")
                Logger.d(TAG, "old token = ${PushConfig.pushToken}")
                Logger.d(TAG, "new token = $result")
                //更新本地token
                PushConfig.pushToken = result
                //上报至后端
                PushManager.uploadPushToken(tag)
            } else {
                Logger.d(TAG, "无需更新")
            }
        } else {
            Logger.d(TAG, "updatePushToken失败 ---> ${task.exception}")
        }
    }

    override fun showCustomNotification(type: CustomNotificationType, data: Map<String, Any>) {
        // Both show and hide act on whatever activity is on top at the time of the call. If there
        // is none, the request is dropped after an error log.
        val currentActivity = ActivityStack.getInstance().topActivity
        if (currentActivity == null) {
            Logger.e(TAG, "Can't get current activity，return")
            return
        }
        CustomNotificationManager.showNotification(currentActivity, type, data)
    }

    override fun hideCustomNotification() {
        val currentActivity = ActivityStack.getInstance().topActivity
        if (currentActivity == null) {
            Logger.e(TAG, "Can't get current activity，return")
            return
        }
        CustomNotificationManager.hideNotification(currentActivity)
    }
}
