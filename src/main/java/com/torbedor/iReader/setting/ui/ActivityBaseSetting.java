/*
 * Adds a check for the system write-settings permission to setting screens. On Android M and
 * later, when the app cannot write system settings, it shows a confirm dialog and returns false.
 * The positive button (-1) opens the system page for this package with request code 20, and any
 * other button clears `writeSettingsPending`. Below M, or when writing is allowed, it returns true
 * at once.
 */
package com.torbedor.iReader.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.read.R;

import dialog.DialogHelper;

public class ActivityBaseSetting extends ActivityBase {

    /**
     * Only cleared here, when the dialog is answered with a button other than the positive one.
     */
    public boolean writeSettingsPending = false;

    public boolean checkWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                DialogHelper.showConfirmDialog(this, R.string.setting_write_tip, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == -1) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                                // If the settings page cannot be opened, the exception is only
                                // logged and the dialog simply closes.
                                startActivityForResult(intent, 20);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            writeSettingsPending = false;
                        }
                    }
                }, null);
                return false;
            }
        }
        return true;
    }
}
