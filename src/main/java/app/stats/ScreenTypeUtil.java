/*
 * Decides whether the screen has a notch or cutout by combining the platform DisplayCutout API
 * with vendor-specific probes done through reflection or package-manager features. detectCutout
 * needs a current activity; it posts to the decor view and later sets the shared static
 * hasDisplayCutout and cutoutHeight. hasNotch caches its verdict in notchState on the first call,
 * so that posted check must run first if its result is to count.
 */
package app.stats;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 屏幕刘海信息获取类
 */
public class ScreenTypeUtil {
    public static final String TAG = "ScreenTypeUtil";
    public static final int TYPE_NONE = 0;
    public static final int TYPE_NOTCH = 1;
    public static final int TYPE_OTHER = 2;

    public static int notchState = 0;//0 init, 1 has notch, 2 no notch

    public static boolean hasCutout() {
        return hasDisplayCutout;
    }

    public static boolean hasNotch() {
        // Computed only once, and later calls return the cached state even if hasDisplayCutout
        // turns true afterwards. The probes short-circuit, stopping at the first one that reports
        // a notch.
        if (notchState == 0) {
            if (hasDisplayCutout || isHuaweiNotch(APP.getAppContext())
                    || isXiaomiNotch(APP.getAppContext())
                    || isOppoNotch(APP.getAppContext())
                    || isVivoNotch(APP.getAppContext())) {
                notchState = TYPE_NOTCH;
            } else {
                notchState = TYPE_OTHER;
            }
        }

        return notchState == TYPE_NOTCH;
    }

    /**
     * Set only by detectCutout's posted task and never reset to false.
     */
    public static boolean hasDisplayCutout = false;
    /**
     * Height in pixels of the first cutout bounding rect; it stays 0 until a cutout is found.
     */
    public static int cutoutHeight;

    public static int getCutoutHeight() {
        return cutoutHeight;
    }

    /**
     * Returns at once once a cutout has been found, so repeat calls do no work.
     */
    public static void detectCutout() {
        if (hasDisplayCutout) {
            return;
        }
        // Below API 28, or with no current activity, nothing happens and the fields keep their
        // defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && APP.getCurrActivity() != null) {
            final View decorView = APP.getCurrActivity().getWindow().getDecorView();
            // Posting defers the check until the decor view is attached, because root window
            // insets are null before that.
            decorView.post(() -> {
                try {
                    if (decorView.getRootWindowInsets() != null) {
                        DisplayCutout cutout = decorView.getRootWindowInsets().getDisplayCutout();
                        if (cutout != null) {
                            List<Rect> rects = cutout.getBoundingRects();
                            // Only the first rect is read, so a screen with several cutouts
                            // reports just that one's height.
                            if (rects != null && rects.size() > 0) {
                                hasDisplayCutout = true;
                                cutoutHeight = rects.get(0).height();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Huawei hasNotch judge.
     *
     * @param context Context
     * @return true has notch / false no notch
     */
    public static boolean isHuaweiNotch(Context context) {
        boolean hasNotchInScreen;
        try {
            ClassLoader cl = context.getClassLoader();
            // A missing class or method throws and lands in the catch, which gives false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            if (HwNotchSizeUtil == null) {
                return false;
            }
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (get == null) {
                return false;
            }

            Object obj = get.invoke(HwNotchSizeUtil);
            // The result is compared by its string form, so a Boolean true and the string "true"
            // in any case both count.
            hasNotchInScreen = (obj != null && obj.toString().toUpperCase().equals("TRUE"));

        } catch (Exception e) {
            hasNotchInScreen = false;
            LOG.E(TAG, "error hasNotchInScreen Exception:" + e.getMessage());
        }
        return hasNotchInScreen;
    }

    public static boolean isXiaomiNotch(Context context) {
        boolean hasNotchAtXiaomi;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            if (SystemProperties == null) {
                return false;
            }
            Method get = SystemProperties.getMethod("isFeatureSupport", int.class);
            if (get == null) {
                return false;
            }
            Object obj = get.invoke(SystemProperties, "ro.miui.notch");
            // Only an object equal to the string "1" counts, and any exception gives false.
            hasNotchAtXiaomi = (obj != null && "1".equals(obj));
        } catch (Exception e) {
            hasNotchAtXiaomi = false;
            LOG.E(TAG, "error hasNotchInScreen_Xiaomi Exception:" + e.getMessage());
        }
        return hasNotchAtXiaomi;
    }

    public static final int FEATURE_128 = 128;
    public static final int VIVO_FEATURE_NOTCH = 32;

    /**
     * Two class names are tried in turn; if neither loads, the result is false. The reflected
     * result is cast and unboxed to boolean, so a null or non-Boolean result throws into the catch
     * and ret stays false.
     */
    public static boolean hasVivoFeature(Context context, int feature) {
        boolean ret = false;
        ClassLoader cl = context.getClassLoader();
        Class ftFeature = null;
        try {
            ftFeature = cl.loadClass("android.util.FtFeature");
        } catch (Exception e) {
            try {
                ftFeature = cl.loadClass("com.util.FtFeature");
            } catch (ClassNotFoundException e1) {
                LOG.E(TAG, "hasVivoScreenFeature:" + e.getMessage());
            }
        }
        if (ftFeature == null) {
            return false;
        }
        try {
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            if (get != null) {
                Object obj = get.invoke(ftFeature, feature);
                ret = (Boolean) obj;
            }
        } catch (Exception e) {
            LOG.E(TAG, "hasVivoScreenFeature:" + e.getMessage());
        }
        return ret;
    }

    public static boolean isVivoNotch(Context context) {
        return hasVivoFeature(context, VIVO_FEATURE_NOTCH);
    }

    /**
     * Asks the package manager for a vendor system-feature string; any exception gives false.
     */
    public static boolean isOppoNotch(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            LOG.E(TAG, "isOppoNotchScreen:" + e.getMessage());
        }

        return false;
    }

}
