package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The two dialogs shown after a permission was denied: one sends the user to the app's settings,
 * the other explains why the permission is needed and asks again. The settings dialog hands either
 * pressed button to the listener, the rationale dialog only OK.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static void showSettingsDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }

    public static void showRationaleDialog(Activity activity, String title, String message,
                                           DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
