package push;

import android.content.Context;

/**
 * Push registration for the earlier generation: after a login the device's push token is reported
 * for the account, through the program's push manager.
 */
public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** onRegistered (may be null) runs once the upload has been started. */
    public void register(Context context, Runnable onRegistered) {
        com.torbedor.readnovel.push.impl.manager.PushManager.INSTANCE.uploadPushToken("login");
        if (onRegistered != null) {
            onRegistered.run();
        }
    }
}
