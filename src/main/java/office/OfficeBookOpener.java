package office;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginOffice;

import java.io.File;
import java.util.Locale;

/**
 * Opens office documents (doc, docx, ...) in the office app the office plugin stands for.
 */
public class OfficeBookOpener {

    /** False when there is no such file or the office app could not take it. */
    public static boolean open(String path) {
        Activity activity = APP.getCurrActivity();
        if (activity == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "application/*" : type);
        intent.setPackage(PluginOffice.officePackageName);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
