package navigation;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the cloud shelf screen. It is named by class name, so this opener does not need the
 * screen's class on the compile path.
 */
public class CloudNavigator {
    public static final String CLOUD_ACTIVITY = "com.torbedor.iReader.cloud3.ui.ActivityCloud";

    public static void openCloud(Activity activity, boolean isMyBookTitle) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, CLOUD_ACTIVITY);
        intent.putExtra("isMyBookTitle", isMyBookTitle);
        activity.startActivity(intent);
    }
}
