/*
 * Shows short, centered text toasts through one Toast that every call shares. The first call
 * creates the toast from the application context. On Android 7.1 and lower, that first call also
 * swaps its internal handler for a SafeToastHandler through reflection. Each call then inflates a
 * fresh R.layout.toast view, writes the text into its first child and picks the text colour from
 * the night mode setting before showing it. Any exception is swallowed, so a failure shows no
 * toast and reports nothing.
 */
package app.reader.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.read.R;

import java.lang.reflect.Field;

public class ToastHelper {
    /**
     * Created lazily on the first showToast and reused afterwards, so each new message replaces
     * the shared toast's view.
     */
    public static Toast sharedToast;

    public static void showToast(CharSequence tips) {
        try {
            if (sharedToast == null) {
                sharedToast = Toast.makeText(APP.getAppContext(), "", Toast.LENGTH_SHORT);
                sharedToast.setGravity(Gravity.CENTER | Gravity.CENTER, 0, 0);
                // The handler swap is tried only for API level 25 and lower.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    hookToastHandler(sharedToast);
                }
            }

            // The existing view's first child is treated as a TextView; a view of another type
            // skips this step.
            if (sharedToast.getView() instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) sharedToast.getView();
                TextView textView = (TextView) linearLayout.getChildAt(0);
                textView.setText(tips);
            }

            LayoutInflater inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no inflater service, nothing is shown.
            if (inflater != null) {
                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.toast, null);
                sharedToast.setView(view);
                TextView tx = (TextView) view.getChildAt(0);
                tx.setText(tips);
                boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
                if (isNight) {
                    // Night mode uses white at alpha 0x88, about 53% opaque; day mode uses fully
                    // opaque white.
                    tx.setTextColor(0x88ffffff);
                } else {
                    tx.setTextColor(0xffffffff);
                }
                sharedToast.show();
            }
        } catch (Exception ignore) {
        }
    }

    public static void showToast(int resId) {
        // The resource text is looked up first and goes through the same path as a text message.
        showToast(APP.getString(resId));
    }

    /** Wraps the toast's internal handler so exceptions while showing it are caught. */
    public static void hookToastHandler(Toast toast) {
        try {
            // Reads the Toast's private mTN object and then its mHandler field; if either field is
            // missing, the exception is ignored and the toast keeps its original handler.
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tnObj = tnField.get(toast);

            Field handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Handler handler = (Handler) handlerField.get(tnObj);
            handlerField.set(tnObj, new SafeToastHandler(handler));
        } catch (Exception ignore) {
        }
    }

    public static class SafeToastHandler extends Handler {
        public Handler target;

        public SafeToastHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Handler.dispatchMessage calls handleMessage, which forwards to the original
                // handler, so the original's work runs inside this try.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message is handed to the wrapped original handler.
            target.handleMessage(msg);
        }
    }
}
