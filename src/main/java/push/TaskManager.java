package push;

import android.text.TextUtils;

import com.torbedor.iReader.Entrance.Online;

import push.message.PushMessage;

/**
 * Carries out a push message the online screen was handed: a message with an address opens that
 * page.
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
}
