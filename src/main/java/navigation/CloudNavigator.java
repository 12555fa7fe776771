package navigation;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the cloud shelf screen and its note list. They are named by class name, so this opener does
 * not need the screens' classes on the compile path.
 */
public class CloudNavigator {
    public static final String CLOUD_ACTIVITY = "com.torbedor.iReader.cloud3.ui.ActivityCloud";
    public static final String NOTE_LIST_ACTIVITY = "com.torbedor.iReader.cloud3.ui.ActivityMyCloudNoteList";

    public static void openCloud(Activity activity, boolean isMyBookTitle) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, CLOUD_ACTIVITY);
        intent.putExtra("isMyBookTitle", isMyBookTitle);
        activity.startActivity(intent);
    }

    /** Opens the list of the cloud note books. */
    public static void openNoteList(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, NOTE_LIST_ACTIVITY);
        activity.startActivity(intent);
    }
}
