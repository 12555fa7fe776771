package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Plain confirm dialogs: a message with OK and Cancel, both buttons reporting to one listener
 * (which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE); the cancel listener, when given,
 * hears the back key.
 */
public class DialogHelper {

    public static AlertDialog showConfirmDialog(Activity activity, int messageId, DialogInterface.OnClickListener listener,
                                                DialogInterface.OnCancelListener cancelListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setOnCancelListener(cancelListener)
                .create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog show(Activity activity, int messageId, DialogInterface.OnClickListener listener) {
        return showConfirmDialog(activity, messageId, listener, null);
    }
}
