/*
 * Maps a notification type to the concrete notification class that builds it, passing the context
 * and data through unchanged.
 */
package app.notification.custom

import android.content.Context
import com.torbedor.readnovel.push.api.CustomNotificationType

object NotificationFactory {

    fun createNotification(
        context: Context,
        type: CustomNotificationType,
        data: Map<String, Any>
    ): BaseCustomNotification {
        // This when has no else branch, so each new CustomNotificationType value needs a case here
        // to compile.
        return when (type) {
            CustomNotificationType.CONTINUE_READING -> {
                ContinueReadingNotification(context, data)
            }
            CustomNotificationType.CLAIM_REWARDS -> {
                ClaimRewardsNotification(context, data)
            }

        }
    }
}
