package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;

/**
 * Runtime-permission checks for the earlier activities.
 */
public final class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    /** What picking a picture from the album needs. */
    public static final String[] ALBUM_PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE};

    /** What reading and writing books on shared storage needs. */
    public static final String[] STORAGE_PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionHelper() {
    }

    /**
     * Asks for the permissions not yet granted; true when it asked, and the caller then waits for
     * the answer instead of going on.
     */
    public static boolean requestIfNeeded(Activity activity, String[] permissions, int requestCode) {
        if (activity == null || hasPermissions(activity, permissions)) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return true;
    }

    /**
     * True when every permission is granted; otherwise the fragment asks for them and its
     * onRequestPermissionsResult gets the answer under requestCode.
     */
    public static boolean checkAndRequest(Fragment fragment, String[] permissions, int requestCode) {
        if (hasPermissions(fragment.getContext(), permissions)) {
            return true;
        }
        fragment.requestPermissions(permissions, requestCode);
        return false;
    }

    /** True when every permission is granted; a null context grants nothing. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    /** An empty result (a cancelled request) counts as not granted. */
    public static boolean areAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the system would still show a rationale for any of them (not denied for good). */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        if (activity == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** Logs the permissions a request left denied. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "request " + requestCode + " denied " + permissions[i]);
            }
        }
    }
}
