/*
 * Router-provided push service contract covering notification permission, push token updates and
 * reads, custom notifications, channel setup and decoding of push payloads.
 */
package push.provider

import android.app.Activity
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface PushProvider2 : IProvider {

    fun requestNotificationPermission()

    fun updatePushToken(token: String)

    fun postPushTokenWhenUserChanged(token: String)

    fun getPushToken(): String?

    fun showCustomNotification(type: CustomNotificationType, params: Map<String, Any>)

    fun hideCustomNotification()

    /**
     * Decodes a JSON push payload with the given key; both inputs and the result may be null.
     */
    fun decodePushContent(json: String?, key: String?): String?

    fun createNotifyChannel(activity: Activity)

    companion object Holder {

        // Resolves the implementation registered under this route path through the router.
        fun instOrNull() = PushProvider2::class.insOrNull("/main/push/push_provider")
    }
}
