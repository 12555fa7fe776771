package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The dialogs the permission screens show.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * A message with OK and Cancel; the listener hears BUTTON_POSITIVE or BUTTON_NEGATIVE (also on
     * back, so the caller always gets an answer).
     */
    public static void showConfirmDialog(Activity activity, String message, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setOnCancelListener(dialog -> listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE))
                .show();
    }
}
