/*
 * Subclass of AlertGroupDialog that adds no behavior of its own: each constructor passes its
 * arguments unchanged to the AlertGroupDialog constructor with the same parameters, so dialog
 * setup, theming and cancel handling all come from the parent class.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;

import dialog.AlertGroupDialog;

public class LoadingDialog extends AlertGroupDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, boolean canceledOnTouchOutside,
                         DialogInterface.OnCancelListener cancelListener, int dialogViewHeight) {
        super(context, canceledOnTouchOutside, cancelListener, dialogViewHeight);
    }

    public LoadingDialog(Context context, int dialogViewHeight, int changeThemeId) {
        super(context, dialogViewHeight, changeThemeId);
    }

    public LoadingDialog(Context context, int dialogViewHeight, int changeThemeId, int
            layoutResource) {
        super(context, dialogViewHeight, changeThemeId, layoutResource);
    }

    public LoadingDialog(Context context, int dialogViewHeight) {
        super(context, dialogViewHeight);
    }
}
