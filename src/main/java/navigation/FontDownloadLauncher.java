package navigation;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.fileDownload.UI.ActivityPluginMain;

import java.io.Serializable;

/**
 * Opens the plug-in and font download screen, optionally on a given slide row.
 */
public class FontDownloadLauncher {
    public static void launch(Activity activity, Serializable slideRow) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ActivityPluginMain.class);
        if (slideRow != null) {
            intent.putExtra("SliedeRow", slideRow);
        }
        activity.startActivity(intent);
    }
}
