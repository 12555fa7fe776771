package com.torbedor.readnovel.push.impl

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.impl.service.PushService
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import push.provider.PushProvider2
import start.StartProgram

/** Push: a message shows a notification whose tap opens MainActivity and then the linked book; a new token reaches the server; a local notification shows. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    @Test
    fun aPushNotificationOpensItsLinkedBookAndANewTokenIsUploaded() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        StartProgram.launch(4000)
        val service = Robolectric.setupService(PushService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("data", """{"pushId":"p1","msgType":"book","routType":"1","scheme":"native://open_book?bid=1001"}""")
            putString("notification", """{"title":"New chapter","body":"The Storm goes on"}""")
        }))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        StartProgram.idleUntil({ notifications.allNotifications.isNotEmpty() }, 5000)
        val notification = notifications.allNotifications.single()
        assertEquals("New chapter", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())

        // the tap: the notification's intent resolves to MainActivity, which opens the message's scheme
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(tap, 0)!!.activityInfo.name)
        while (shadowOf(app).nextStartedActivity != null) { }
        Robolectric.buildActivity(MainActivity::class.java, tap.setClass(app, MainActivity::class.java)).setup()
        StartProgram.idle(2000)
        var started = shadowOf(app).nextStartedActivity
        while (started != null && started.component?.className != BookBrowserActivity::class.java.name) {
            started = shadowOf(app).nextStartedActivity
        }
        assertNotNull("the reader started", started)
        assertEquals("1001", started!!.extras!!.get("bid").toString())

        service.onNewToken("push-token-j11")
        StartProgram.idleUntil({ StartProgram.server.pushToken(account().name) == "push-token-j11" }, 5000)
        assertEquals("push-token-j11", StartProgram.server.pushToken(account().name))

        // the local continue-reading notification, as the reader posts it when the app goes to the background
        PushProvider2.instOrNull()!!.showCustomNotification(CustomNotificationType.CONTINUE_READING,
            mapOf("book_name" to "The Storm", "book_chapter" to 1, "book_cover" to StartProgram.server.baseUrl() + "/stub/cover/1001", "book_id" to 1001))
        StartProgram.idleUntil({ notifications.getNotification(1001) != null }, 5000)
        assertNotNull(notifications.getNotification(1001))
    }

    @Test
    fun aContinueReadingNotificationShowsWhenItsCoverCannotBeLoaded() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        StartProgram.launch(4000)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        PushProvider2.instOrNull()!!.showCustomNotification(CustomNotificationType.CONTINUE_READING,
            mapOf("book_name" to "The Storm", "book_chapter" to 1, "book_cover" to StartProgram.server.baseUrl() + "/stub/cover/none", "book_id" to 1001))
        StartProgram.idleUntil({ notifications.getNotification(1001) != null }, 5000)
        assertNotNull("posted with the default cover", notifications.getNotification(1001))
    }
}
