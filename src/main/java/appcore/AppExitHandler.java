package appcore;

import android.app.NotificationManager;
import android.content.Context;

import com.torbedor.iReader.app.APP;

/**
 * What the app leaves behind when the user exits it: its notifications are taken down.
 */
public final class AppExitHandler {
    private static final AppExitHandler INSTANCE = new AppExitHandler();

    public static AppExitHandler getInstance() {
        return INSTANCE;
    }

    public void onExit() {
        Context context = APP.getAppContext();
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
