package app.reader.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.torbedor.iReader.app.APP;

/**
 * The progress dialog of an earlier activity: shown with a message, hidden when the work ends.
 * When the user cancels it, the listener set for that work is told, with its data.
 */
public class LoadingDialog {
    public Activity activity;
    public ProgressDialog dialog;
    public boolean cancelable = true;
    public APP.ResultCallback listener;
    public Object listenerData;

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setListener(APP.ResultCallback listener, Object data) {
        this.listener = listener;
        this.listenerData = data;
    }

    public void show(String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    notifyCanceled();
                }
            });
        }
        dialog.setCancelable(cancelable);
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** Closes the dialog; the listener is dropped, not told. */
    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        listener = null;
        listenerData = null;
    }

    /** Closes the dialog as a cancel: the listener is told. */
    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        } else {
            notifyCanceled();
        }
    }

    public void release() {
        hide();
        dialog = null;
        activity = null;
    }

    private void notifyCanceled() {
        APP.ResultCallback l = listener;
        Object data = listenerData;
        listener = null;
        listenerData = null;
        if (l != null) {
            l.onResult(data);
        }
    }
}
