package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torbedor.read.R;

/**
 * Plain confirm dialogs: a message with OK and Cancel, both buttons reporting to one listener
 * (which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE); the cancel listener, when given,
 * hears the back key. The second show adds a "don't ask again" box under the message.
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

    public static AlertDialog show(Activity activity, int messageId, DialogInterface.OnClickListener listener,
                                   CompoundButton.OnCheckedChangeListener checkListener,
                                   DialogInterface.OnDismissListener dismissListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        CheckBox box = new CheckBox(activity);
        box.setText(R.string.dialog_no_more_ask);
        box.setOnCheckedChangeListener(checkListener);
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(box.getPaddingLeft(), pad / 2, pad, 0);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setView(box)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setOnDismissListener(dismissListener)
                .create();
        dialog.show();
        return dialog;
    }
}
