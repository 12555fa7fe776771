/*
 * Shows a toast of a fixed text joined with a new View's string form, then returns 0.
 */
package app.plugin;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

public class PatchNotice {

    public static int showNotPatchToast() {
        String text = "不是补丁";
        APP.showToast(text + new View(IreaderApplication.getInstance()));
        return 0;
    }
}
