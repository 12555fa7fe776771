/*
 * Runs after super.onAttachedToWindow, so the decor view and its content child already exist when
 * the night theme is applied; the three constructors forward unchanged to AlertDialog.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torbedor.iReader.theme.NightThemeManager;

/**
 * @hide 附加到窗口时为内容区域应用夜间主题的 AlertDialog
 */
public class NightAlertDialog extends AlertDialog {

    public NightAlertDialog(Context context) {
        super(context);
    }

    public NightAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public NightAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NightThemeManager.applyNightTheme(getWindow().getDecorView().findViewById(android.R.id.content));
    }

}
