/*
 * Short toasts on the main thread with the application context; empty messages are not shown.
 */
package common;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import appcontext.AppContextHolder;
import core.UiThread;

public class ToastUtils {
    public static void showShort(String msg) {
        show(msg, false);
    }

    public static void centerShow(CharSequence msg) {
        show(msg, true);
    }

    public static void showFailure(String msg) {
        show(msg, true);
    }

    public static void showSucceed(String msg) {
        show(msg, true);
    }

    private static void show(CharSequence msg, boolean center) {
        if (TextUtils.isEmpty(msg) || AppContextHolder.getContext() == null) return;
        UiThread.INSTANCE.runOnUiThread(() -> {
            Toast toast = Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT);
            if (center) toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }
}
