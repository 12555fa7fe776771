/*
 * Receives Firebase push messages and turns each one into a tap-to-open system notification plus
 * tracking events. The "data" and "notification" entries are parsed as JSON into PushData and
 * PushNotificationData. These feed the launch intent extras, the tracking payloads and the
 * notification text. If notification permission is explicitly denied, processing stops after the
 * "enter_push" event. Otherwise a coroutine builds the notification, optionally with a large icon
 * from a router-provided image loader, while "get_push" is reported right away. New tokens are
 * stored in PushConfig and uploaded only when they differ from the stored one.
 */
package com.torbedor.readnovel.push.impl.service

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.net.toUri
import app.config3.AppBuildInfo
import app.res.ColorIds
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.torbedor.readnovel.push.api.PushData
import com.torbedor.readnovel.push.api.PushNotificationData
import com.torbedor.readnovel.push.impl.PushDrawableIds
import com.torbedor.readnovel.push.impl.manager.PushManager
import com.torbedor.router.api.Router
import image.ImageRequestBuilder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger
import java.lang.reflect.Type
import java.util.concurrent.ExecutionException
import org.json.JSONObject
import permission.PermissionManager
import push.config.PushConfig
import reader.chapter.Trackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

class PushService:FirebaseMessagingService(),Trackable{
    private val gson:Gson= GsonBuilder().serializeSpecialFloatingPointValues().create()
    /**
     * Both types are built once per service instance, so each message reuses them with fromJson.
     */
    private val pushType:Type = object : TypeToken<PushData>() {}.type
    private val notificationType:Type = object : TypeToken<PushNotificationData>() {}.type
    companion object{
    }

    /**
     * A null notification payload gives empty title and text. The large icon is set only for a
     * non-null bitmap, so every fallback path reuses this with null.
     */
    private fun buildNotification(
        pushNotification: PushNotificationData?,
        largeIcon: Bitmap?
    ):NotificationCompat.Builder{
        val builder=NotificationCompat.Builder(
            this, "read_novel_default_notification_id"
        ).setSmallIcon(PushDrawableIds.smallIcon)
            .setColor(getColor(ColorIds.colorUpperV))
            .setContentTitle(pushNotification?.title ?: "")
            .setContentText(pushNotification?.body ?: "")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
        if(largeIcon!=null){
            builder.setLargeIcon(largeIcon)
        }
        return builder
    }

    /**
     * The content intent is attached here rather than in buildNotification, so every builder must
     * pass through this method to become tappable.
     */
    private fun showNotification(
        builder:NotificationCompat.Builder,
        pendingIntent: PendingIntent,
        notificationId:Int
    ){
        Logger.d( "PushService", "创建通知")
        builder.setContentIntent(pendingIntent)
        NotificationManagerCompat.from(this)
            .notify(notificationId, builder.build())
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Logger.d( "PushService", "onMessageReceived--->${System.currentTimeMillis()}")
        val pushDataJson = message.data["data"]
        val pushNotificationJson = message.data["notification"]
        Logger.d( "PushService", "data--->$pushDataJson")
        Logger.d( "PushService", "notification--->$pushNotificationJson")
        // A missing or blank entry becomes null and every later use falls back to an empty string.
        // Malformed JSON makes Gson throw before any event or notification.
        val pushData:PushData?=if (pushDataJson.isNullOrBlank()) null else {
            gson.fromJson(pushDataJson,pushType)
        }
        val pushNotification:PushNotificationData? = if(pushNotificationJson.isNullOrBlank()) null else {
            gson.fromJson(pushNotificationJson,notificationType)
        }
        // The URI is only the app scheme root, and setting the package keeps resolution inside
        // this app. The flags start the activity in a fresh task, replacing any existing one.
        val intent=Intent(Intent.ACTION_VIEW, "${AppBuildInfo.appScheme}://".toUri())
        intent.`package`=packageName
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("intent_from","intent_from_push")
        intent.putExtra("push_id",pushData?.pushId ?: "")
        intent.putExtra("push_title",pushNotification?.title ?: "")
        intent.putExtra("msg_type",pushData?.msgType ?: "")
        intent.putExtra("rout_type",pushData?.routType ?: "")
        intent.putExtra("scheme",pushData?.scheme ?: "")
        // The time is truncated to 32 bits and may be negative. It serves as both the
        // PendingIntent request code and the notification id, so pushes arriving in different
        // milliseconds do not replace each other.
        val timeMillis=System.currentTimeMillis().toInt()
        val pendingIntent=PendingIntent.getActivity(
            this, timeMillis, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
        )

        // Null means no PermissionManager instance exists. Null is recorded as push_limitation and
        // treated as permitted, because only an explicit false stops below.
        val hasNotifyPermission=PermissionManager.instOrNull()?.hasNotifyPermission(this)

        // This event is sent for every parsed message, including those dropped for lack of
        // permission.
        doTrackEvent("enter_push", JSONObject().apply {
            putIfAbsent("push_name",pushNotification?.title ?: "")
            putIfAbsent("push_id",pushData?.pushId ?: "")
            putIfAbsent("push_type",pushData?.msgType ?: "")
            putIfAbsent("content",PushManager.decodePushContent(pushData?.routType,pushData?.scheme) ?: "")
            putIfAbsent("push_limitation",hasNotifyPermission)
        },false)

        if(hasNotifyPermission==false){//没有通知权限，则忽略，不加载图片
            Logger.d( "PushService", "没有通知权限")
            return
        }

        Logger.d( "PushService", "已获取通知权限")

        // The launch returns immediately, so "get_push" below is usually reported before the
        // notification is shown. Without a dispatcher argument, GlobalScope runs this on
        // Dispatchers.Default.
        GlobalScope.launch{
            val largeIconUrl=pushNotification?.image
            // A missing provider, or one of another type, yields null through the safe cast and
            // leads to the icon-less path.
            val largeIconLoader=Router.getInstance().getProvider(
                "/main/image/builder") as? ImageRequestBuilder
            if(largeIconUrl.isNullOrBlank() || largeIconLoader==null){
                //没有图片，或者加载器未初始化则直接发送Notification
                Logger.d( "PushService", "image为空或图片加载器初始化失败 notification=${pushNotification}")
                showNotification(buildNotification(pushNotification,null),pendingIntent,timeMillis)
                return@launch
            }
            Logger.d( "PushService", "开始加载图片")
            // The context is set on the shared builder before key and request are called.
            largeIconLoader.with(this@PushService)
            try {
                // A null bitmap and an ExecutionException both end in the same notification
                // without a large icon.
                val largeIcon=largeIconLoader
                    .key(largeIconUrl)
                    .request()
                if(largeIcon!=null){
                    showNotification(buildNotification(pushNotification,largeIcon),pendingIntent,timeMillis)
                    return@launch
                }
                //图片加载失败,则直接发送Notification
                Logger.d( "PushService", "图片加载失败")
                showNotification(buildNotification(pushNotification,null),pendingIntent,timeMillis)
            } catch (e:ExecutionException){
                Logger.d( "PushService", "图片加载失败")
                e.printStackTrace()
                //图片加载失败,则直接发送Notification
                showNotification(buildNotification(pushNotification,null),pendingIntent,timeMillis)
            }
        }

        //上报推送接收事件
        doTrackEvent("get_push", JSONObject().apply {
            putIfAbsent("push_name",pushNotification?.title ?: "")
            putIfAbsent("push_id",pushData?.pushId ?: "")
            putIfAbsent("push_type",pushData?.msgType ?: "")
            putIfAbsent("content",PushManager.decodePushContent(pushData?.routType,pushData?.scheme) ?: "")
            // Hard-coded true because this point is reached only when permission was not
            // explicitly denied, which includes the null case.
            putIfAbsent("push_limitation",true)
            putIfAbsent("push_time",System.currentTimeMillis())
        }, false)
    }

    /**
     * The token is ignored when blank or equal to the stored one. Otherwise it is saved to
     * PushConfig before the upload is triggered.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        if(token.isNotBlank() && token!= PushConfig.pushToken){//token为空或token没有变化，则忽略
            Logger.d( "PushService", "PushService onNewToken")
            Logger.d( "PushService", "old push token--->${PushConfig.pushToken}")
            Logger.d( "PushService", "new push token--->$token")
            PushConfig.pushToken=token
            PushManager.uploadPushToken("PushService")
        }
    }

    /**
     * Returns false for every trackable and event.
     */
    override fun onTrackEvent(trackable:Trackable, event:String, params:JSONObject?):Boolean{
        return false
    }

}
