package font;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;
import com.torbedor.iReader.fileDownload.UI.ActivityPluginMain;
import com.torbedor.read.R;

/**
 * Opens the download screens: the plug-in centre, or with a source the font list. downloadKeys
 * (the "downloads" extra, may be null) name the tasks the screen starts at once.
 */
public class FontDownloadLauncher {

    public static void launch(Context context) {
        launch(context, null);
    }

    /** The plug-in centre. */
    public static void launch(Context context, String[] downloadKeys) {
        start(context, new Intent(context, ActivityPluginMain.class), downloadKeys);
    }

    /** The font list; from names the screen that opened it (e.g. 18 the reader). */
    public static void launch(Context context, String[] downloadKeys, int from) {
        Intent intent = new Intent(context, ActivityAllFont.class);
        intent.putExtra("from", from);
        start(context, intent, downloadKeys);
    }

    private static void start(Context context, Intent intent, String[] downloadKeys) {
        if (context == null) {
            return;
        }
        if (downloadKeys != null) {
            intent.putExtra("downloads", downloadKeys);
        }
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
