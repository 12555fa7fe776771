/*
 * Sets the MIUI badge count by posting a notification and setting the message count on its
 * "extraNotification" object through reflection. The home launcher is resolved only to borrow its
 * icon resource as the small icon, and nothing is posted when no launcher resolves. Every
 * exception, including reflection failures, is logged and swallowed.
 */
package com.torbedor.readnovel.push.impl

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import log.Logger

/**
 * 小米角标设置逻辑。需要通过反射拿 MIUI 角标能力。
 */
class XiaomiBadgeHandler : AbstractBadgeHandler() {

    override fun applyBadgeCount(
        context: Context,
        launcherComponent: ComponentName,
        count: Int,
    ) {
        try {
            val launcherIntent = Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
            val resolveInfo = context.packageManager.resolveActivity(
                launcherIntent,
                PackageManager.MATCH_DEFAULT_ONLY,
            )
            resolveInfo?.let { info ->
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val builder = Notification.Builder(context)
                    .setContentTitle("")
                    .setContentText("")
                    .setSmallIcon(info.iconResource)
                val notification = builder.build()
                // Reads the private field from the built notification, then looks up
                // setMessageCount(int) on that object's runtime class. If the field is null,
                // method stays null and invoke is skipped, but the notification is still posted.
                val field =
                    notification.javaClass.getDeclaredField("extraNotification").get(notification)
                val method = field?.javaClass?.getDeclaredMethod(
                    "setMessageCount",
                    Int::class.javaPrimitiveType,
                )
                method?.invoke(field, count)
                // The fixed id 0 makes each call replace the previous badge notification instead
                // of adding another.
                notificationManager.notify(0, notification)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "updateBadgeCountInternal exception: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "XiaomiBadgeHandler"
    }

}
