/*
 * Holds one storage entry's title, subtitle and selection flag, plus a shared card name read from
 * string resources when the class loads.
 */
package filebrowser;

import android.app.Activity;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * 存储者几个的信息
 */
public class StorageInfo {
    public static String storageCardName = APP.getString(R.string.storage_card);

    public String title = "";

    public String subtitle = "";

    public boolean selected = false;

    public static void refreshStorageName(Activity activity) {
        // Rereads the shared name from the given activity; a null or finishing activity leaves it
        // unchanged.
        if (activity != null && !activity.isFinishing()) {
            storageCardName = activity.getString(R.string.storage_card);
        }
    }
}
