package download;

import android.app.Activity;
import android.content.Intent;

import filebrowser.BookOpener;

/**
 * Opens the plugin page, where plugins (the PDF reader, text-to-speech, ...) are downloaded,
 * installed and updated.
 */
public class FontDownloadLauncher {

    public static void launch(Activity activity) {
        launch(activity, null);
    }

    /** paths: where the plugins the caller waits for are downloaded to (the page starts their downloads). */
    public static void launch(Activity activity, String[] paths) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, BookOpener.PLUGIN_ACTIVITY);
        if (paths != null) {
            intent.putExtra("paths", paths);
        }
        activity.startActivity(intent);
    }
}
