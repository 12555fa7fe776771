/*
 * Static helpers that set up an activity's status and navigation bars for each API level. KitKat
 * and later get the translucent-status flag; on Lollipop and later it is cleared again, and the
 * window draws a transparent bar over content laid out full screen. Below Lollipop, a plain View
 * of height IMenu.MENU_HEAD_HEI is added to the decor view to act as the bar background. The
 * navigation-bar helpers pick between full immersive mode and only dimming, based on the device
 * and the reading config. The tint-manager helpers wrap the systembartint library.
 */
package com.torbedor.iReader.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.read.R;

public class SystemBarUtil {

    public static void closeNavigationBar(Activity activity) {
        // Immersive hiding is used only when the device supports it and the reading config enables
        // it; otherwise, on a device with a navigation bar, the bars are just dimmed with
        // LOW_PROFILE, which replaces all other system UI flags set on the decor view.
        if (DeviceInfor.isCanImmersive(activity.getApplicationContext())
                && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive) {
            setNavVisibility(false, activity);
        } else {
            if (DeviceInfor.hasNavigationBar(activity.getApplicationContext())) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    }

    public static SystemBarTintManager getSystemBar(Activity activity) {
        try {
            // Returns null below KitKat or when anything inside throws, so callers must handle
            // null; setSystemBarEnabled already accepts it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 将标题栏设置为透明功能
                setTranslucentStatus(true, activity);
                // 创建SystemBarTintManager 对象
                SystemBarTintManager systemBarTintManager = new SystemBarTintManager(activity);
                // 允许状体栏设置颜色
                systemBarTintManager.setStatusBarTintEnabled(true);
                //设置导航栏enable
                systemBarTintManager.setNavigationBarTintEnabled(true);
                // 设置标题栏的颜色.
                systemBarTintManager.setStatusBarTintResource(R.color.read_menu_bg);
                // 这里是需要调用 setStatusBarTintEnabled(false)关闭标题栏是否设置颜色;
                systemBarTintManager.setStatusBarTintEnabled(false);
                // The manager is returned with navigation tint on and status tint off; the tint
                // colour is already set, so a later setSystemBarEnabled(manager, true) shows it.
                return systemBarTintManager;
            }
        } catch (Throwable e) {

        }
        return null;
    }

    public static void initBaseStatusBar(Activity activity) {
        // Passes a fixed colour int rather than a resource id, and keeps content resizing on.
        initBaseStatusBar(activity, -12184);
    }

    /**
     * 主页状态栏设为透明，5.0 以下用一个 View 充当状态栏背景
     *
     * @param activity
     */
    public static void initMainStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window mWindow = activity.getWindow();
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // On API 21+ the translucent flag set above is cleared again. The layout flags let
            // content draw under the bar, and Color.TRANSPARENT makes the bar fully transparent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                try {
                    mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                mWindow.setStatusBarColor(Color.TRANSPARENT);
            } else { // 5.0 以下用一个 View 充当状态栏背景
                // The view is added last to the decor view, so it is drawn over the top
                // MENU_HEAD_HEI pixels of the content.
                ViewGroup decorView = (ViewGroup) mWindow.getDecorView();
                View statusBarView = new View(activity);
                ViewGroup.LayoutParams statusBarParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        IMenu.MENU_HEAD_HEI);
                statusBarView.setBackgroundColor(activity.getResources().getColor(R.color
                        .status_bar_color));
                decorView.addView(statusBarView, statusBarParams);
            }

            // setSystemUiVisibility replaces the whole flag set, so on Marshmallow and later
            // LAYOUT_STABLE from above is dropped and only the light-status-bar and
            // layout-fullscreen flags remain.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //设置状态栏的颜色是白的，字体颜色是灰的
                activity.getWindow().getDecorView().setSystemUiVisibility(View
                        .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    public static void openNavigationBar(Activity activity) {
        // Same device and config test as closeNavigationBar; in the fallback, VISIBLE clears the
        // dimming and any other system UI flags.
        if (DeviceInfor.isCanImmersive(activity.getApplicationContext())
                && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive) {
            setNavVisibility(true, activity);
        } else {
            if (DeviceInfor.hasNavigationBar(activity.getApplicationContext())) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * 设置全透明
     *
     * @param activity
     */
    public static void setMainStatusBarTransparent(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window mWindow = activity.getWindow();
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                mWindow.setStatusBarColor(Color.TRANSPARENT);
            } else { // 5.0 以下用一个透明的 View 充当状态栏背景
                ViewGroup decorView = (ViewGroup) mWindow.getDecorView();
                View statusBarView = new View(activity);
                ViewGroup.LayoutParams statusBarParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        IMenu.MENU_HEAD_HEI);
                statusBarView.setBackgroundColor(Color.TRANSPARENT);
                decorView.addView(statusBarView, statusBarParams);
            }
        }
    }


    public static void setNavVisibility(boolean visible, Activity activity) {
        // The layout flags are kept in both states, so the content keeps the same layout size
        // whether the bars are shown or hidden.
        int newVis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (!visible) {
            // IMMERSIVE_STICKY lets a swipe show the bars for a moment without clearing the hide
            // flags.
            newVis |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            activity.getWindow().getDecorView().setSystemUiVisibility(newVis);
        } else {
            // Showing also sets FLAG_FORCE_NOT_FULLSCREEN on the window so the status bar is not
            // held hidden by a fullscreen window flag.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().getDecorView().setSystemUiVisibility(newVis);
        }
    }

    /**
     * 控制标题栏
     *
     * @param manager
     * @param enable
     */
    public static void setSystemBarEnabled(SystemBarTintManager manager, boolean enable) {
        try {
            // Errors are swallowed and null or pre-KitKat calls do nothing, so this can be called
            // with whatever getSystemBar returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && manager != null) {
                manager.setStatusBarTintEnabled(enable);
            }
        } catch (Throwable e) {

        }
    }

    public static void setSystemBarNoFull(Activity activity) {
        // Clears only the translucent-status bit; other window flags stay as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(false, activity);
        }
    }

    /**
     * 开启或关闭状态栏半透明
     *
     * @param on
     * @param activity
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(boolean on, Activity activity) {
        Window win = activity.getWindow();
        // Read-modify-write of the window attributes: only the translucent-status bit is set or
        // cleared, and setAttributes applies the change.
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 初始化除了主页之外页面StatusBar 颜色
     *
     * @param activity
     * @param statuBarBgColor
     */
    public static void initBaseStatusBar(Activity activity, int statuBarBgColor) {
        initBaseStatusBar(activity, statuBarBgColor, true);
    }

    /**
     * 初始化除了主页之外页面StatusBar 颜色
     *
     * @param activity
     * @param statuBarBgColor
     */
    public static void initBaseStatusBar(Activity activity, int statuBarBgColor, boolean isResizeFullScreen) {

        if (activity == null) {
            return;
        }

        // An ActivityOnline with a parent activity is embedded in another activity, so it is
        // skipped.
        if (activity instanceof ActivityOnline) {
            Activity parent = activity.getParent();
            if (parent != null) {
                return;
            }
        }

        // An ActivityBase can opt out through isCanInitStatusBar.
        if (activity instanceof ActivityBase) {
            ActivityBase activityBase = (ActivityBase) activity;
            if (!activityBase.isCanInitStatusBar()){
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window mWindow = activity.getWindow();
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // The padding is added to the current top padding and zeroes the other sides, so each
            // call pushes the content down by another MENU_HEAD_HEI.
            if (isResizeFullScreen) {
                // 获取id为content的布局容器
                View rootView = mWindow.getDecorView().findViewById(android.R.id.content);
                // 设置内容布局顶部距离屏幕顶部，为statusbar的大小
                rootView.setPadding(0, rootView.getPaddingTop() + IMenu.MENU_HEAD_HEI, 0, 0);
            }


            // On Lollipop and later the system bar is made transparent, so the coloured view added
            // below shows through as the bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                mWindow.setStatusBarColor(Color.TRANSPARENT);
            }


            // Runs on every KitKat-or-later call; statuBarBgColor is used as a colour int, not a
            // resource id.
            ViewGroup decorView = (ViewGroup) mWindow.getDecorView();
            View statusBarView = new View(activity);
            ViewGroup.LayoutParams statusBarParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IMenu.MENU_HEAD_HEI);
            statusBarView.setBackgroundColor(statuBarBgColor);
            decorView.addView(statusBarView, statusBarParams);
        }
    }

}
