package com.torbedor.iReader.ui.extension.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the earlier screens' dialogs: a plain Dialog.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
