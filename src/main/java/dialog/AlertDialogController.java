/*
 * Builds and shows a single AlertGroupDialog for an alert made of a message, an optional title and
 * a button set from an array resource, and turns its button clicks and cancellation into calls on
 * a ListenerDialogEvent. Each showAlert overload resolves the button array and mode, then
 * delegates to showDialog. showDialog replaces any dialog still showing, wires listeners that read
 * the controller's fields when an event happens, and shows the new dialog; the title is set on it
 * afterwards. Data stored with setDialogData before showing is attached to the dialog, and release
 * dismisses the dialog and drops the dialog, data and mode.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import util.StringUtil;

/**
 * @hide 弹窗
 */
public final class AlertDialogController {

    public AlertGroupDialog                dialog;
    public int                             mode;

    /**
     * Handed to the dialog when it is built and read again when a button is clicked, so a value
     * set between showing and clicking reaches the click event but not the dialog itself.
     */
    public Object                          dialogData;

    /**
     * May be null; the click and cancel callbacks check it only when the event happens, so it can
     * be set or changed after the dialog is shown.
     */
    public ListenerDialogEvent             eventListener;

    public final static int                DIALOG_FLAG       = 0x1001;                  // 弹出框的标识

    /**
     * Consulted by the dialog's key listener on each key; when null, onKey returns false, so keys
     * are not consumed and the dialog's own handling, such as back, applies.
     */
    public DialogInterface.OnKeyListener   keyListener;

    public void setEventListener(ListenerDialogEvent listener) {
        this.eventListener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setKeyListener(DialogInterface.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Has no effect before the first show because no dialog exists yet, and each later show sets
     * cancelability again from its own argument.
     */
    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    private void showDialog(Context activity, final String message, int nId, boolean cancelable) {
        // A finishing Activity makes the whole call a no-op, leaving the dialog field as it was.
        if (activity instanceof Activity) {
            if (((Activity) activity).isFinishing()) {
                return;
            }
        }
        // A dialog still on screen is dismissed first so two alerts never stack; one that is no
        // longer showing is simply replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new AlertGroupDialog(activity);
        dialog.setConfirmTipText(message);
        dialog.setData(dialogData);
        dialog.setCancelable(cancelable); // 设置是否back不,可关闭

        Boolean[] shortcut = new Boolean[] { false, true };
        dialog.setCompoundChangeListener(new Listener_CompoundChange() {

            @Override
            public void onCompoundChangeListener(View src, CharSequence text, int idx, Object obj) {
                // A button click reports event code 1 with the clicked item's object, the
                // controller's current data and the button index, then dismisses whichever dialog
                // the field holds at that moment.
                if (eventListener != null) {
                    eventListener.onEvent(1, obj, dialogData, idx);
                }
                dialog.dismiss();
            }
        });

        // 当用户点击back返回键是，弹出dialog是否消失
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The parameter shadows the field, so the delegate receives the dialog interface
                // the key event came from.
                if (keyListener != null) {
                    return keyListener.onKey(dialog, keyCode, event);
                }
                return false;
            }
        });

        dialog.setActionListener(new CancelListener() {
            @Override
            public void onCancel(Object data) {
                LOG.I("LOG", "setDialogCancelListener");
                // Cancellation reports event code 2 with the data the dialog hands back and index
                // -1.
                if (eventListener != null) {
                    eventListener.onEvent(2, null, data, -1);
                }
            }
        });
        final int color_d = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        final int color_hint = APP.getResources().getColor(R.color.color_font_default_hint);
        final int color_hint_disable = APP.getResources().getColor(R.color.color_font_default_hint);
        dialog.setGroupItemsById(nId, shortcut, color_d, color_hint, color_hint_disable);
        dialog.show();
    }

    public void onStateChange(int type) {
    }

    /**
     * 显示弹出框
     */
    public void showAlert(Context activity, final String message, final String text, int nId) {
        // -1 selects the default buttons: showAlert(ctx, "msg", "title", -1) shows the alert_btn_d
        // array.
        int newId = nId;
        if (newId == -1) {
            newId = R.array.alert_btn_d;
        }
        showDialog(activity, message, newId, true);

        // The null check covers a first call on a finishing Activity, where showDialog returned
        // before any dialog was built.
        if (dialog != null && !StringUtil.isEmpty(text)) {
            dialog.setTitleText(text);
        }
    }

    public void showAlert(Context activity, final String message, final String text) {
        showDialog(activity, message, R.array.alert_btn_d, true);
        if (dialog != null && !StringUtil.isEmpty(text)) {
            dialog.setTitleText(text);
        }
    }

    public void showAlert(Context activity, final String message, final String text, int nId, int nMode) {
        mode = nMode;
        showAlert(activity, message, text, nId);
    }

    public void showAlert(Context activity, final String message) {
        showAlert(activity, message, "");
    }

    public void showAlert(Context activity, final String message, final String text, int nId, int nMode, boolean cancelable) {
        mode = nMode;
        // The cancelable argument is passed through only here; the other overloads always make the
        // dialog cancelable.
        showDialog(activity, message, nId == -1 ? R.array.alert_btn_d : nId, cancelable);

        if (!StringUtil.isEmpty(text) && dialog != null) {
            dialog.setTitleText(text);
        }
    }

    /**
     * 释放内存里面的资源
     */
    public synchronized void release() {
        // The window is dismissed before the reference is dropped so it is not left on screen
        // without a way to reach it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialogData = null;
        dialog = null;
        mode = 0;
    }

    public synchronized void setDialogData(Object data) {
        dialogData = data;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
