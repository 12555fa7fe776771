/*
 * Receives Firebase Cloud Messaging traffic and manages this device's push token. A data payload
 * whose isLongJob is not "1" is parsed into a PushMessage. It is then filtered by type and by the
 * user's per-category notice settings; each rejection or successful display sends one analytics
 * event. Shown messages become a notification whose tap target depends on the message count. Token
 * handling runs through saveToken: it uploads only for a logged-in user and records that user in
 * tokenOwner. uploadTokenIfChanged and refreshToken use tokenOwner to upload again only when the
 * account changes or no upload has succeeded yet.
 */
package com.torbedor.iReader.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;
import com.torbedor.read.ui.activity.WelcomeActivity;

import push.message.PushMessage;

import java.util.Map;

import push.TaskManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class FcmMessagingService extends FirebaseMessagingService {

    public static final String TAG = "FcmMessagingService";

    public static final String CHANNEL_NAME = "iReader";

    public static final String TOPIC_GLOBAL = "global";

    public static final String JOB_TAG = "fcm-job-tag";

    /**
     * Create random push id range 1,000,000
     */
    public static final int ID_RANGE = 1000000;

    /**
     * Incremented for each notification so every PendingIntent gets its own request code. The
     * click intents for counts 2 and 3 share a component and data URI, so with FLAG_UPDATE_CURRENT
     * a repeated code would overwrite an earlier notification's extras.
     */
    public static int requestCode = 10185;

    /**
     * Checks run in a fixed order and the first failing one returns: parse failure, type other
     * than "2", then the msgType switches. A msgType not listed here, or one whose flag is on,
     * falls through to display.
     */
    private void handlePushMessage(Map<String, String> data) {
        String bodyStr = data.get("data");
        String rawBody = data.get("action");
        String notificationStr = data.get("notification");
        PushMessage pushMessage = PushMessage.parse(bodyStr, notificationStr, rawBody);
        if (pushMessage == null) {
            // 上报推送解析错误
            BEvent.gaEvent("gcm_push", "recenotice", "parse_error", null);
            return;
        }
        // Tag used in every analytics event for this push, for example "pid_42" for push id 42, or
        // "pid_unknow" when the id is null.
        String pidTag = "pid_" + (pushMessage.getPushId() == null ? "unknow" : pushMessage.getPushId());
        if (!"2".equals(pushMessage.getType())) {
            // 上报非推送类型
            BEvent.gaEvent("gcm_push", pidTag, "type_error", null);
            return;
        }
        if ("update".equals(pushMessage.getMsgType()) && !ConfigMgr.getInstance().getGeneralConfig().noticeUpdate) {
            //上报本地没开关上报
            BEvent.gaEvent("gcm_push", pidTag, "update_off", null);
            return;
        }

        if ("recommend".equals(pushMessage.getMsgType()) && !ConfigMgr.getInstance().getGeneralConfig().noticeRecommend) {
            // 上报本地没开关上报
            BEvent.gaEvent("gcm_push", pidTag, "recommend_off", null);
            return;
        }

        if ("activity".equals(pushMessage.getMsgType()) && !ConfigMgr.getInstance().getGeneralConfig().noticeUpdate) {
            // 上报本地没开关上报
            BEvent.gaEvent("gcm_push", pidTag, "activity_off", null);
            return;
        }

        if ("ticket".equals(pushMessage.getMsgType()) && !ConfigMgr.getInstance().getGeneralConfig().noticeTicket) {
            // 上报本地没开关上报
            BEvent.gaEvent("gcm_push", pidTag, "TICKET_off", null);
            return;
        }

        if ("sign".equals(pushMessage.getMsgType()) && !ConfigMgr.getInstance().getGeneralConfig().noticeSign) {
            // 上报本地没开关上报
            BEvent.gaEvent("gcm_push", pidTag, "sign_off", null);
            return;
        }
        showNotification(pushMessage);
        //成功展示
        BEvent.gaEvent("gcm_push", pidTag, "show_succ", null);
    }

    private void handleLongJob(Map<String, String> data) {
        String bodyStr = data.get("data");
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(bodyStr)) {
            bundle.putString("data", bodyStr);
        }
    }

    private void subscribeGlobalTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_GLOBAL);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LOG.I(TAG, "FCM From: " + remoteMessage.getFrom());

        // A null or empty data map is ignored apart from logging, and a notification-only payload
        // is only logged here, never displayed.
        Map<String, String> data = remoteMessage.getData();
        if (data != null && data.size() > 0) {
            LOG.I(TAG, "Message data payload: " + remoteMessage.getData());

            // Exact string match; a missing key or any other value sends the payload down the
            // push-message path.
            if ("1".equals(data.get("isLongJob"))) {
                handleLongJob(data);
            } else {
                handlePushMessage(data);
            }
        }

        if (remoteMessage.getNotification() != null) {
            LOG.I(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The try keeps upload, topic or AppsFlyer failures from escaping the callback; if
        // saveToken throws, the topic subscription and AppsFlyer update are skipped.
        try {
            LOG.I(TAG, "FCM Registration Token received");

            saveToken(s);

            subscribeGlobalTopic();
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(PushMessage pushMessage) {
        Intent intent;
        // Null push ids become an empty string so the pushMsgId extra is never null.
        String pushId = pushMessage.getPushId() == null ? "" : pushMessage.getPushId();
        int nid = randomNotifyId();

        LOG.I(TAG, "int " + nid);
        // Count 1 opens the message URL in whatever app handles ACTION_VIEW, counts 2 and 3 open
        // WelcomeActivity with a JSON payload, and any other count opens WelcomeActivity with no
        // extras.
        if (pushMessage.getCount() == 1) {
            Uri uri = Uri.parse(pushMessage.getUrl());
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } else if (pushMessage.getCount() == 2 || pushMessage.getCount() == 3) {
            String extraData = buildPushData(pushMessage);
            intent = new Intent(FcmMessagingService.this, WelcomeActivity.class);
            // If WelcomeActivity is already in the task, the activities above it are cleared and
            // that instance receives this intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Bundle bundle = new Bundle();
            bundle.putString("action", String.valueOf(pushMessage.getCount()));
            bundle.putString("data", extraData);
            // pushId carries the random notification id, while pushMsgId carries the server's push
            // id.
            bundle.putString("pushId", String.valueOf(nid));
            bundle.putString("pushType", "anis");
            bundle.putString("pushMsgId", pushId);
            bundle.putBoolean("fromPush", true);
            intent.putExtras(bundle);
            intent.setData(Uri.parse("three://push/getui"));
        } else {
            intent = new Intent(FcmMessagingService.this, WelcomeActivity.class);
        }

        PendingIntent resultPendingIntent = PendingIntent.getActivity(FcmMessagingService.this, requestCode++,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.BigTextStyle bigtext = new NotificationCompat.BigTextStyle();
        bigtext.setBigContentTitle(pushMessage.getTitle());
        bigtext.bigText(pushMessage.getBody());
        String channelId = APP.getString(R.string.default_notification_channel_id);
        Notification notification = new NotificationCompat.Builder(FcmMessagingService.this, channelId)
                .setSmallIcon(R.drawable.icon_notify)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon))
                .setColor(APP.getColor(R.color.app_theme_color))
                .setContentTitle(pushMessage.getTitle())
                .setContentText(pushMessage.getBody())
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
                .setStyle(bigtext).build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Without a manager the notification is built but never posted, and the badge is not
        // updated.
        if (notificationManager == null) {
            return;
        }
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so
            // calling this on every notification is harmless. Low importance posts without sound.
            NotificationChannel channel = new NotificationChannel(channelId, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(nid, notification);
        APP.updateBadge(this, false);
    }

    /**
     * Math.random() is in [0, 1), so ids fall in 0 to 999,999; for example 0.4567891 gives 456789.
     * Two pushes that draw the same id replace each other.
     */
    private int randomNotifyId() {
        return (int) (Math.random() * ID_RANGE);
    }

    /**
     * Builds the JSON payload handed to WelcomeActivity for the push.
     */
    private String buildPushData(PushMessage message) {
        // Produces, for example,
        // {"type":…,"url":…,"nativeUrl":{…},"books":[{"id":…,"name":…,"fileName":…,"url":…}]}.
        // With org.json, a null value passed to put removes the key, so absent fields are left
        // out.
        try {
            JSONObject root = new JSONObject();

            root.put("type", message.getSubAction());
            root.put("url", message.getUrl());

            if (!TextUtils.isEmpty(message.getNativeUrl())) {
                // A nativeUrl that parses as a JSON object is nested as an object; any other text
                // is stored as a plain string.
                try {
                    root.put("nativeUrl", new JSONObject(message.getNativeUrl()));
                } catch (Exception e) {
                    root.put("nativeUrl", message.getNativeUrl());
                }
            }

            JSONArray books = new JSONArray();
            JSONObject book = new JSONObject();
            book.put("id", message.getBookId());
            book.put("name", message.getBookName());
            book.put("fileName", message.getFileName());
            book.put("url", message.getUrl());
            books.put(0, book);

            root.put("books", books);

            return root.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building fails, so the activity then receives an empty "data" extra.
        return "";
    }

    /**
     * tokenOwner is set only when uploadToken reports success, so a failed upload is retried by
     * the next uploadTokenIfChanged call.
     */
    public static void saveToken(String token) {
        String userName = Account.getInstance().getUserName();
        // 登录状态才上传
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userName)) {
            return;
        }
        if (TaskManager.getInstance().uploadToken(token)) {
            LOG.I("FCM Token send", "userName=" + userName);
            tokenOwner = userName;
        }
    }

    public static String tokenOwner;

    /**
     * Runs a second getInstanceId request, with only a success listener, when the first one fails
     * or returns a null result; if that request also fails, nothing is uploaded.
     */
    public static void refreshToken() {
        if (FirebaseInstanceId.getInstance() == null) {
            return;
        }
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            LOG.E(TAG, "getInstanceId failed: " + task.getException());
                            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                                @Override
                                public void onSuccess(InstanceIdResult instanceIdResult) {
                                    uploadTokenIfChanged(instanceIdResult.getToken());
                                }
                            });
                            return;
                        }
                        if (task.getResult() != null) {
                            uploadTokenIfChanged(task.getResult().getToken());
                        } else {
                            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                                @Override
                                public void onSuccess(InstanceIdResult instanceIdResult) {
                                    uploadTokenIfChanged(instanceIdResult.getToken());
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Uploads when no upload has succeeded yet or the logged-in user differs from tokenOwner. For
     * example, owner A with user B logged in uploads, while owner A with A still logged in does
     * nothing. After logout the names differ, but saveToken returns early on the empty user name.
     */
    public static void uploadTokenIfChanged(@NonNull String token) {
        if (TextUtils.isEmpty(tokenOwner)) {
            saveToken(token);
        } else if (!tokenOwner.equals(Account.getInstance().getUserName())) {
            saveToken(token);
        }
    }
}
