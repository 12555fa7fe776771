package push;

import android.text.TextUtils;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.readnovel.push.impl.manager.PushManager;

import push.config.PushConfig;

import push.message.PushMessage;

/**
 * Carries out a push message the online screen was handed: a message with an address opens that
 * page. A new push token goes to the server the way the push service sends its own.
 */
public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void submit(PushMessage message) {
        if (message == null) {
            return;
        }
        String url = !TextUtils.isEmpty(message.url) ? message.url : message.nativeUrl;
        if (!TextUtils.isEmpty(url)) {
            Online.startOnlineActivity(url, -1, "", true);
        }
    }

    /** Keeps the token as the push token and uploads it for the signed-in user; true once handed on. */
    public boolean uploadToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        PushConfig.INSTANCE.setPushToken(token);
        PushManager.INSTANCE.uploadPushToken("fcm");
        return true;
    }
}
