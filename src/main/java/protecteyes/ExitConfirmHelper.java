package protecteyes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;

/**
 * Turns the protect-eyes filter on or off from a settings row. Turning it on needs the overlay
 * permission: without it the system's overlay settings open (request code 21) and the caller hands
 * the grant back through onPermissionGranted. The listener hears the stored state after each change.
 */
public class ExitConfirmHelper {

    public static final int REQUEST_OVERLAY_PERMISSION = 21;

    /** Each caller overrides the one callback it uses; all are told the stored state. */
    public interface ExitListener {
        default void onResult(boolean isOn) {
        }

        default void onChanged(boolean isOn) {
        }

        default void onConfirm(boolean isOn) {
        }
    }

    private Activity mActivity;
    private ExitListener mListener;

    private ExitConfirmHelper(Activity activity, ExitListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public static ExitConfirmHelper show(Activity activity, ExitListener listener) {
        ExitConfirmHelper helper = new ExitConfirmHelper(activity, listener);
        helper.toggle();
        return helper;
    }

    public static ExitConfirmHelper create(Activity activity, ExitListener listener) {
        return show(activity, listener);
    }

    private void toggle() {
        boolean on = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        if (on) {
            setProtectEyes(false);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(mActivity)) {
            setProtectEyes(true);
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + mActivity.getPackageName()));
            try {
                mActivity.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
            } catch (Exception e) {
                notifyState();
            }
        }
    }

    private void setProtectEyes(boolean on) {
        ConfigMgr.getInstance().getReadConfig().changeProtectEyes(on);
        if (mActivity != null) {
            ScreenFilterService.applyFilter(mActivity.getApplicationContext());
        }
        notifyState();
    }

    private void notifyState() {
        if (mListener == null)
            return;
        boolean on = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        mListener.onResult(on);
        mListener.onChanged(on);
        mListener.onConfirm(on);
    }

    public void onPermissionGranted() {
        setProtectEyes(true);
    }

    public void onOverlayPermissionGranted() {
        onPermissionGranted();
    }

    /** Tells the listener the stored state again, e.g. after the screen comes back. */
    public void refresh() {
        notifyState();
    }

    public void check() {
        notifyState();
    }

    public void reset() {
        notifyState();
    }
}
