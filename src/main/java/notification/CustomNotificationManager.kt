/*
 * Tracks one custom notification. showNotification builds it with NotificationFactory from a type
 * and a data map, shows it and stores its id, and hideNotification cancels that id. Exceptions in
 * either path are logged and swallowed, so the id changes only after a show or cancel succeeds.
 */
package notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.notification.custom.NotificationFactory
import com.torbedor.readnovel.push.api.CustomNotificationType
import log.Logger

object CustomNotificationManager {
    /**
     * -1 means none is shown; each show overwrites the id, so only the latest notification can be
     * cancelled here.
     */
    private var notificationId: Int = -1
    fun hideNotification(context: Context) {
        if (notificationId == -1) {
            return
        }
        try {
            NotificationManagerCompat.from(context).cancel(notificationId)
            notificationId = -1
        } catch (e: Exception) {
            Logger.d("CNManager", "hideNotification exception: ${e.message}")
        }
    }

    fun showNotification(
        context: Context,
        type: CustomNotificationType,
        data: Map<String, Any>
    ) {
        try {
            val notification = NotificationFactory.createNotification(context, type, data)
            notification.show(context)
            notificationId = notification.getNotificationId()
        } catch (e: Exception) {
            Logger.d("CNManager", "showNotification exception: ${e.message}")
        }
    }
}
