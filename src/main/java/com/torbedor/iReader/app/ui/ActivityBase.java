/*
 * Base activity for the app's screens that sets up shared per-screen state and routes work posted
 * to its Handler. onCreate registers the activity with APP, creates the window control, loading
 * dialog, gesture layer, locale, status bar and page tracker, and onResume repeats the
 * registration before measuring bar heights. Messages sent to mHandler become dialogs, toasts,
 * progress changes or a book opening; unmatched ones go to onDownloadEvent and then
 * onHandleMessage. Resources and theme follow PluginManager, and the start, resume and stop
 * callbacks drive the app lock and the screen filter. Many steps check getParent() so that an
 * activity hosted inside another does only part of the work.
 */
package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import butterknife.Unbinder;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.applock.ActivityAppLock;
import com.torbedor.iReader.applock.ActivityForgetPassword;
import com.torbedor.iReader.applock.ActivitySetPassword;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.read.R;

import java.util.List;

import book.BookOpener;

import app.stats.LanguageUtil;
import app.stats.ScreenTypeUtil;

import permission.PermissionHelper;

import ad.schedule.AdMobManager;

import app.misc.SmsSendHelper;
import app.cartoon2.ChapterUpdate;

import dialog.AlertDialogController;

import app.reader.ui.LoadingDialog;
import app.reader.ui.GuestureActivityManager;
import app.reader.ui.ReaderViewKeys;
import app.reader.ui.ToastHelper;

import tracker.PageTracker;

import util.StringUtil;

public abstract class ActivityBase extends Activity {

    /**
     * Set true at the end of onStop and back to false in onStart and onDestroy; isStopped reports
     * it.
     */
    public boolean stopped;
    /**
     * When set, onDestroy calls unbind on it before super.onDestroy.
     */
    public Unbinder viewUnbinder;
    /**
     * Created lazily by ensureWindowControl, which setupActivity calls from onCreate and onResume,
     * so getWindowControl returns null before onCreate.
     */
    public WindowControl mControl;

    /**
     * Created at the end of onCreate; onPause and onResume call it only for activities without a
     * parent.
     */
    public PageTracker lifecycleHelper;
    /**
     * Non-null only for top-level activities where isEnableGuesture is true; findViewById falls
     * back to it, and getGuestureLayout returns null without it.
     */
    public GuestureActivityManager guestureHelper;
    /**
     * Created on first use by setDialogListener; while it is null the alert cases of mHandler do
     * nothing and isDialogShowing reports false.
     */
    public AlertDialogController dialogHelper;
    /**
     * Created in onCreate unless the saved state carries isWelcomeActivity set to true, and bound
     * to the parent activity when hosted. Released and nulled in onDestroy; every progress helper
     * is a no-op while it is null.
     */
    public LoadingDialog progressDialog;
    public Object extra;
    /**
     * Resources of the first context passed to attachBaseContext; onDestroy clears it, after which
     * getBaseResources falls back to getResources.
     */
    public Resources baseResources;
    /**
     * Last plugin resource set applied to this activity; getTheme compares it with
     * PluginManager.mNowResources so the reflective swap runs only when the set changes.
     */
    public Resources pluginResources;
    public Resources.Theme cachedTheme = null;
    /**
     * Read once in onCreate; clearing it before then skips SystemBarUtil.initBaseStatusBar.
     */
    public boolean statusBarEnabled = true;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs the activity. onDestroy removes only codes 3100 to 3103, 3 and 4 from its queue.
     */
    public Handler mHandler = new Handler() { // Client端消息处理
        @Override
        public void handleMessage(Message msg) {
            // An embedded activity shows its alerts against the parent activity instead of itself.
            Activity context = ActivityBase.this;
            if (getParent() != null)
                context = ActivityBase.this.getParent();
            switch (msg.what) {
                // obj must be a String array of at least two elements; element 1 is passed first
                // and element 0 second, with the controller's default buttons.
                case 3100: {
                    String[] title = (String[]) msg.obj;
                    if (dialogHelper != null) {
                        dialogHelper.showAlert(context, title[1], title[0]);
                    }
                }
                break;
                // Same array layout as 3100, with the R.array.btn_ok buttons and centered gravity.
                case 3101: {
                    String[] title = (String[]) msg.obj;
                    if (dialogHelper != null) {
                        dialogHelper.showAlert(context, title[1], title[0], R.array.btn_ok,
                                Gravity.CENTER);
                    }
                }
                break;
                // Same array layout as 3100, with the R.array.btn_cancel buttons and centered
                // gravity.
                case 3102: {
                    String[] title = (String[]) msg.obj;
                    if (dialogHelper != null) {
                        dialogHelper.showAlert(context, title[1], title[0], R.array.btn_cancel,
                                Gravity.CENTER);
                    }
                }
                break;
                case 3103: {
                    // arg1 carries the button array resource id and arg2 picks the button
                    // alignment: 0 or below gives true, so arg2 of 1 passes false.
                    boolean dialogBtnCenter = msg.arg2 <= 0;
                    String[] title = (String[]) msg.obj;
                    if (dialogHelper != null) {
                        dialogHelper.showAlert(context, title[1], title[0], msg.arg1, Gravity.CENTER, dialogBtnCenter);
                    }
                }
                break;
                // Codes 2, 9 and 20 all show a toast but expect a different obj type (String,
                // Integer resource id, Spanned); any other type throws ClassCastException.
                case 2:
                    ToastHelper.showToast((String) msg.obj);
                    break;
                // Code 3 shows a cancelable progress dialog, 4 hides it and 5 cancels it, each
                // through the isFinishing and null guards below.
                case 3:
                    showProgressMessage((String) msg.obj);
                    break;
                case 4:
                    hideProgressDialog();
                    break;
                case 5:
                    cancelProgressDialog();
                    break;
                // Hides progress, marks the TXT browser initialized and opens the book from the
                // message Bundle; absent keys read as null, 0 or false, and false is always passed
                // as the fourth argument.
                case 110: {
                    hideProgressDialog();
                    Activity_BookBrowser_TXT.sIsInitialized = true;
                    String pathFile = msg.getData().getString("BookPathName");
                    int chapid = msg.getData().getInt("ChapID");
                    boolean readOnline = msg.getData().getBoolean("OnlineRead");
                    boolean isExitOnline = msg.getData().getBoolean("FromWeb");
                    BookOpener.open(pathFile, chapid, readOnline, false, isExitOnline);
                }
                break;
                // obj is a file path; its name without extension, joined with the
                // download_complete string, is toasted and logged.
                case 123: {
                    APP.showToast(FILE.getNameNoPostfix((String) msg.obj)
                            + ActivityBase.this.getResources().getString(
                            R.string.download_complete));
                    ReaderViewKeys.logDebug("toast2Log", FILE.getNameNoPostfix((String) msg.obj)
                            + ActivityBase.this.getResources().getString(
                            R.string.download_complete));
                }
                break;
                // Hides the progress dialog through APP rather than this activity's own dialog
                // before toasting the failed file name.
                case 120: {
                    APP.hideProgressDialog();
                    APP.showToast(FILE.getNameNoPostfix((String) msg.obj)
                            + ActivityBase.this.getResources().getString(R.string.download_fail));
                }
                break;
                case 9:
                    ToastHelper.showToast((Integer) msg.obj);
                    break;
                case 20:
                    ToastHelper.showToast((Spanned) msg.obj);
                    break;
                case 6:
                    SmsSendHelper.failAndClear();
                    break;
                // A ChapterUpdate obj first goes to onDownloadEvent, and every unmatched code then
                // reaches onHandleMessage, so a subclass overriding both sees such messages twice.
                default:
                    if (msg.obj instanceof ChapterUpdate) {
                        onDownloadEvent((ChapterUpdate) msg.obj);
                    }
                    onHandleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Default does nothing; it receives every code not matched by the switch above.
     */
    public void onHandleMessage(Message msg) { // 方便子类处理自己的消息
    }

    /** A comic chapter download reported a change (the ChapterUpdate messages of CartoonTaskManager). */
    public void onDownloadEvent(ChapterUpdate event) {
    }

    /**
     * Static so any Activity can be locked; isScreenPortrait reads the requested value back.
     */
    public static void setPortrait(Activity act) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setLandscape(Activity act) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Color passed to SystemBarUtil.initBaseStatusBar in onCreate when statusBarEnabled is set;
     * override to change it.
     */
    public int getStatusBarColor() {
        return -12184;
    }

    /**
     * 退出滑动
     */
    public void closeGuestureLayout() {
        // Activities hosted in a parent are skipped here.
        if (getParent() != null) {
            return;
        }
        GuestureLayout mGuestureLayout = getGuestureLayout();
        if (mGuestureLayout != null)
            mGuestureLayout.close();
    }

    /**
     * 屏幕边缘滑动
     */
    public void enableEdgeTracking() {
        // Enables only the left edge; onCreate calls this right after the gesture helper is
        // attached.
        GuestureLayout mGuestureLayout = getGuestureLayout();
        if (mGuestureLayout != null)
            mGuestureLayout.setEdgeTrackingEnabled(GuestureLayout.EDGE_LEFT);
    }

    /**
     * Skips when the preference is empty or "system", and otherwise compares by prefix: a
     * preference of "zh_CN" against a current language "zh" matches and nothing happens, while
     * "en" against "zh" calls applyLocale.
     */
    private void checkLanguageChange() {
        String language = LanguageUtil.resolveSystemLanguage();
        if (!StringUtil.isEmpty(language)
                && !"system".equalsIgnoreCase(language)) {
            Configuration config = getResources().getConfiguration();
            // API 24 and later read the first entry of the locale list; older levels read the
            // single locale field.
            String code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0).getLanguage() : config.locale.getLanguage();
            if (!language.startsWith(code)) {
                LanguageUtil.applyLocale(this);
            }
        }
    }

    /**
     * Returns false only on API level 26, where onCreate creates no gesture helper and every
     * gesture method becomes a no-op.
     */
    public boolean isEnableGuesture() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
            return false;
        return true;
    }

    /**
     * Only a top-level activity becomes APP's current activity; calling this from both onCreate
     * and onResume lets that reference follow whichever screen returns to the front.
     */
    public void setupActivity() {
        if (getParent() == null) {
            APP.setCurrActivity(ActivityBase.this);
        }
        ensureWindowControl();
    }

    /**
     * Idempotent: a second call keeps the existing control.
     */
    public void ensureWindowControl() {
        if (mControl == null) {
            mControl = new WindowControl(this);
        }
    }

    /**
     * Three outcomes: with auto brightness the window follows the system; on the first-read path
     * the window also follows it and the value is only reported; otherwise the stored brightness
     * is used with a floor of 0.03, so 0.01 becomes 0.03 and 0.5 stays 0.5.
     */
    public void applyScreenBrightness() {
        Window mWindow = getWindow();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        float screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        if (!ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
            // 首次获取亮度时读取系统亮度，否则使用阅读配置的亮度
            boolean isOpenRead = SPHelper.getInstance().getBoolean("first_get_bright", true);
            // On the first-read path the system value, 0 to 255, is scaled to 0 to 1 (128 gives
            // about 0.502) and only reported to onBrightnessChanged. The window itself stays at
            // BRIGHTNESS_OVERRIDE_NONE on this call.
            if (isOpenRead) {
                float brightness = 0;
                try {
                    brightness = Settings.System.getInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS) / 255f;
                } catch (Exception e) {
                    e.printStackTrace();
                    brightness = ConfigMgr.getInstance().getReadConfig().mBrightness;
                    brightness = brightness < 0.03f ? 0.03f
                            : brightness;
                }

                onBrightnessChanged(brightness);
            } else {
                float tempBright = ConfigMgr.getInstance().getReadConfig().mBrightness;
                tempBright = tempBright < 0.03f ? 0.03f
                        : tempBright;
                screenBrightness = tempBright;
            }
        }
        lp.screenBrightness = screenBrightness;
        mWindow.setAttributes(lp);
    }

    /**
     * Default does nothing; receives the value reported by applyScreenBrightness on its first-read
     * path.
     */
    public void onBrightnessChanged(float brightness) {

    }

    /**
     * Hands brightness control back to the system setting.
     */
    public void setBrightnessToSystem() {
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        mWindow.setAttributes(lp);
    }

    public boolean isDialogShowing() {
        return dialogHelper != null && dialogHelper.isShowing();
    }

    public void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
        Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Creates the controller on first call; later calls replace the tag and listener on that same
     * controller, so only the latest listener receives events.
     */
    public void setDialogListener(ListenerDialogEvent listener, Object tag) {
        if (dialogHelper == null)
            dialogHelper = new AlertDialogController();
        dialogHelper.setDialogData(tag);
        dialogHelper.setEventListener(listener);
    }

    public void setDialogListenerWithKey(ListenerDialogEvent listener, Object tag,
                                         OnKeyListener keyListener) {
        setDialogListener(listener, tag);
        // dialogHelper is non-null here because setDialogListener just created it if needed.
        dialogHelper.setKeyListener(keyListener);
    }

    public void setExtra(Object a) {
        extra = a;
    }

    /**
     * Only the two landscape constants count as landscape; any other requested value, including
     * SCREEN_ORIENTATION_UNSPECIFIED, reports portrait.
     */
    public boolean isScreenPortrait() {
        int sc = getRequestedOrientation();
        if (sc == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || sc == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            return false;
        else
            return true;
    }

    /**
     * desc:设置全屏
     *
     * @param context
     * @param bIsFullVersion
     */
    public static void setFullScreen(Activity context, boolean bIsFullVersion) {
        // FLAG_FULLSCREEN is changed through the attributes and FLAG_LAYOUT_NO_LIMITS through add
        // or clear, so the two flags are always set or cleared together.
        Window window = context.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        if (bIsFullVersion) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(params);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * The show argument becomes the cancelable flag; nothing is shown while the activity is
     * finishing or before the dialog exists.
     */
    public void showProgress(String message, final boolean show) {
        if (isFinishing()) // 防止退出中打开progressDialog
            return;
        if (progressDialog != null) {
            progressDialog.setCancelable(show);
            progressDialog.show(message);
        }
    }

    /**
     * Clearing FLAG_FORCE_NOT_FULLSCREEN lets a FLAG_FULLSCREEN set by setFullScreen take effect;
     * showSystemStatusBar sets it, which keeps the bar visible even in full screen.
     */
    public void hideSystemStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public void showSystemStatusBar() {
        int flag = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        getWindow().setFlags(flag, flag);
    }

    public void showProgressMessage(String message) {
        showProgress(message, true);
    }

    /**
     * Both this and cancelProgressDialog skip while finishing, so no dialog call is made on a
     * closing window.
     */
    public void hideProgressDialog() {
        if (!isFinishing() && progressDialog != null) {
            progressDialog.hide();
        }
    }

    public void cancelProgressDialog() {
        if (!isFinishing() && progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * The listener and tag are installed before the dialog is shown, so they are in place when it
     * appears.
     */
    public void showProgressDialog(String message, APP.ResultCallback call, Object eventtag) {
        notifyProgress(call, eventtag);
        showProgressMessage(message);
    }

    /**
     * With no dialog the callback and tag are dropped without notice.
     */
    public void notifyProgress(APP.ResultCallback call, Object eventtag) {
        if (progressDialog != null) {
            progressDialog.setListener(call, eventtag);
        }
    }

    public void openWirelessSettings() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        startActivity(intent);
        Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Only a stored value equal to SCREEN_ORIENTATION_LANDSCAPE gives landscape; every other
     * value, sensor variants included, gives portrait.
     */
    public void applyOrientationConfig() {
        if (ConfigMgr.getInstance().getGeneralConfig().screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Android requires this before setContentView; calling it later throws.
     */
    public static void requestNoTitle(Activity act) {
        act.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void hideSoftInputOnStart(Activity act) {
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void setSoftInputResize(Activity act) {
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public WindowControl getWindowControl() {
        return mControl;
    }

    /**
     * The static IMenu heights are shared by all activities and resolved in order: memory, then
     * SPHelper, then measurement, which is saved back. Zero means unknown, so a measured 0 is
     * measured again on the next call. The head height is read from APP's current activity, which
     * onResume sets just before calling this. Any exception is printed and swallowed.
     */
    public void initStatusBarHeights() {
        try {
            if (IMenu.MENU_HEAD_HEI == 0) {
                IMenu.MENU_HEAD_HEI = SPHelper.getInstance().getInt(
                        "SYSTEM_INFOR_STATUS_HEI_NEW", 0);
                if (IMenu.MENU_HEAD_HEI == 0) {
                    IMenu.MENU_HEAD_HEI = Util.getStatusBarHeight(APP.getCurrActivity());
                    SPHelper.getInstance().setInt("SYSTEM_INFOR_STATUS_HEI_NEW",
                            IMenu.MENU_HEAD_HEI);
                }
            }
            // 底部菜单高度取窗口可见区域的顶部坐标
            if (IMenu.MENU_FOOT_HEI == 0) {
                IMenu.MENU_FOOT_HEI = SPHelper.getInstance().getInt(
                        "SYSTEM_INFOR_STATUS_FOOT_HEIGHT",
                        0);
                if (IMenu.MENU_FOOT_HEI == 0) {
                    Rect rect = new Rect();
                    Window window = getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(rect);
                    IMenu.MENU_FOOT_HEI = rect.top;
                    SPHelper.getInstance().setInt("SYSTEM_INFOR_STATUS_FOOT_HEIGHT",
                            IMenu.MENU_FOOT_HEI);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notify the application when this app comes to the foreground or leaves it,
     * if the app lock is enabled.
     *
     * @param show {@code true} when this activity becomes visible, {@code false} otherwise.
     */
    public void onAppVisibilityChanged(boolean show) {
        // Acts only when the app lock is enabled and the screen filter is off; onStart and
        // onResume pass true, onStop passes false.
        if (ConfigMgr.getInstance().getGeneralConfig().enableAppLock && !APP.screenFilterEnabled) {
            if (show) {
                IreaderApplication.getInstance().cancelAppLock();
            } else {
                ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
                // Check whether the top task belongs to another application.
                List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
                if (taskInfos != null && taskInfos.size() > 0) {
                    ComponentName componentName = taskInfos.get(0).baseActivity;
                    if (componentName != null) {
                        String runningPkgName = componentName.getPackageName();
                        if (!runningPkgName.equals(getPackageName())) {
                            IreaderApplication.getInstance().scheduleAppLock();
                        }
                    }
                }
            }
        }
    }

    /**
     * Check SD card is available or not.
     * If not available, show a dialog to indicate unavailable.
     *
     * @return If SD card is available return {@code false}, otherwise return {@code true}.
     */
    public boolean checkSdcardWithDialog() {
        // true means a problem; the mount check runs first, so at most one dialog appears, and its
        // defaultListener exits the app.
        boolean bResult = false;
        if (!SDCARD.isMounted()) {
            APP.showDialog_OK(getResources().getString(R.string.tanks_tip), getResources().getString(
                            R.string.tip_sdcard_error),
                    defaultListener, true);
            bResult = true;
        } else if (!SDCARD.hasEnoughSpace()) {
            APP.showDialog_OK(getResources().getString(R.string.tanks_tip), getResources().getString(
                            R.string.storage_not_min_freeSpcae),
                    defaultListener, true);
            bResult = true;
        }

        return bResult;
    }

    /**
     * Any event from the dialog, whichever button, exits the app through APP.onAppExit.
     */
    public ListenerDialogEvent defaultListener = new ListenerDialogEvent() {

        @Override
        public void onEvent(int msgId, Object msgContent, Object tag, int position) {
            APP.onAppExit();
        }
    };

    /**
     * Check SD card is available or not.
     * If not available, show a toast.
     *
     * @return If SD card is available return {@code false}, otherwise return {@code true}.
     */
    public boolean checkSdcardAvailable() {
        // Same checks and return value as checkSdcardWithDialog, but it shows a toast and does not
        // exit.
        boolean bResult = false;
        if (!SDCARD.isMounted()) {
            ToastHelper.showToast(R.string.tip_sdcard_error);
            bResult = true;
        } else if (!SDCARD.hasEnoughSpace()) {
            ToastHelper.showToast(R.string.storage_not_min_freeSpcae);
            bResult = true;
        }
        return bResult;
    }

    /**
     * Get local {@code Handler}.
     */
    public Handler getMessageHandler() {
        return mHandler;
    }

    /**
     * Show a dialog that offers to open the wireless settings.
     */
    public void showNetErrorDialog() {
        APP.showDialogWithArgAndTitle(APP.getString(R.string.dialog_menu_setting),
                APP.getString(R.string.tip_net_error_setting),
                R.array.gps_setting_btn_d, new ListenerDialogEvent() {
                    @Override
                    public void onEvent(int msgId, Object whichButton, Object dialog, int which) {
                        // Settings open only for msgId 1 with whichButton true; a whichButton that
                        // is not a Boolean throws, and null fails on unboxing.
                        if (msgId == 1 && (Boolean) whichButton) {
                            Intent intent = null;
                            // Above API 10 the standard wireless settings action is used; at or
                            // below it the settings component is named explicitly with
                            // ACTION_VIEW.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            } else {
                                intent = new Intent();
                                intent.setComponent(new ComponentName("com.android.settings",
                                        "com.android.settings.WirelessSettings"));
                                intent.setAction(Intent.ACTION_VIEW);
                            }
                            ActivityBase.this.startActivity(intent);
                        }
                    }
                }, null);
    }

    @Override
    public void onAttachedToWindow() {
        // The activity left in APP.pendingActivity is finished only once this window is attached,
        // and the field is cleared so it is finished just once.
        Activity pendingActivity = APP.pendingActivity;
        if (pendingActivity != null) {
            pendingActivity.finish();
            APP.pendingActivity = null;
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app locale after every configuration change, such as a rotation.
        LanguageUtil.applyLocale(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the dialog setup; when the saved state flags
        // isWelcomeActivity, initApp and the progress dialog are skipped and progressDialog stays
        // null.
        setupActivity();
        if (savedInstanceState == null || !savedInstanceState.getBoolean("isWelcomeActivity")) {
            APP.initApp();
            progressDialog = new LoadingDialog();
            if (getParent() != null) {
                progressDialog.init(getParent());
            } else {
                progressDialog.init(this);
            }
        }

        // Gestures go only to top-level activities and not on API 26; attach comes before
        // enableEdgeTracking because the layout exists only after it.
        if (getParent() == null) {
            if (isEnableGuesture()) {
                guestureHelper = new GuestureActivityManager(this);
                guestureHelper.attach();
                enableEdgeTracking();
            }
        }
        LanguageUtil.applyLocale(this);

        if (statusBarEnabled) {
            SystemBarUtil.initBaseStatusBar(this, getStatusBarColor());
        }
        // Created last; onPause and onResume use it for top-level activities without a null check.
        lifecycleHelper = new PageTracker(this);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Only the first context's resources are kept as the base set. After that, the base
        // context is pointed at this activity, and at the current plugin resources when
        // PluginManager has them, through Util.setField.
        if (baseResources == null) {
            baseResources = newBase.getResources();
        }
        Util.setField(newBase, "mOuterContext", this);
        // Recording the applied set lets getTheme skip the swap until PluginManager offers a
        // different one.
        if (PluginManager.mNowResources != null) {
            Util.setField(newBase, "mResources", PluginManager.mNowResources);
            pluginResources = PluginManager.mNowResources;
        }
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
    }

    /**
     * No-op when no gesture layout exists.
     */
    public void setGuestureEnable(boolean enable) {
        GuestureLayout mGuestureLayout = getGuestureLayout();
        if (mGuestureLayout != null)
            mGuestureLayout.setEnableGesture(enable);
    }

    @Override
    public void onDestroy() {
        stopped = false;
        baseResources = null;

        if (progressDialog != null) {
            progressDialog.release();
        }
        progressDialog = null;

        // Only the alert and show/hide progress codes are dropped; codes such as 5, 110 or 123
        // that are still queued are not removed here.
        mHandler.removeMessages(3102);
        mHandler.removeMessages(3101);
        mHandler.removeMessages(3100);
        mHandler.removeMessages(3103);
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);

        if (viewUnbinder != null) {
            viewUnbinder.unbind();
        }
        super.onDestroy();

        // Runs after super.onDestroy and clears APP's current activity only if it is still this
        // one, so a newer activity registered meanwhile is kept.
        clearCurrentActivity();
        AdMobManager.onResume();
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        Object object = super.getSystemService(name);
        // For the layout inflater, its mContext field is rewritten to this activity by reflection,
        // so views it inflates use this activity and its plugin-backed resources; the same
        // inflater object is returned.
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            LayoutInflater inflater = (LayoutInflater) object;
            if (inflater != null) {
                inflater.cloneInContext(this);
                Util.setField(inflater, "mContext", this);
                return inflater;
            }
        }
        return object;
    }

    private void clearCurrentActivity() {
        // Identity comparison, so another instance of the same class is never cleared.
        if (APP.getCurrActivity() == this) {
            APP.setCurrActivity(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only top-level activities hide the screen filter overlay and report the pause.
        if (getParent() == null) {
            lifecycleHelper.onPause();
            ScreenFilterService.setFilterVisible(this, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to PermissionHelper after the framework handles them.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs only when onCreate attached a gesture helper.
        if (getParent() == null && guestureHelper != null) {
            guestureHelper.onPostCreate();
        }
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // onCreate does not run when returning from the stopped state, so APP is initialized again
        // here.
        APP.initApp();
    }

    @Override
    public void onResume() {
        // The language check runs before super.onResume; an exception from super.onResume is
        // printed and swallowed so the remaining setup still runs.
        checkLanguageChange();
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-registering here makes APP's current activity correct before initStatusBarHeights
        // measures through it.
        setupActivity();
        ScreenTypeUtil.detectCutout();
        initStatusBarHeights();
        if (getParent() == null) {
            ScreenFilterService.setFilterVisible(this, true);
            lifecycleHelper.onResume(this);
        }
        PATH.createAppDirectories();
        onAppVisibilityChanged(true);
        NightThemeManager.refreshTheme(this);
    }

    @Override
    public void onStart() {
        // Opens the lock screen when the screen filter and app lock are both on, the lock is not
        // already showing, and this is not one of the three lock or password screens, which would
        // otherwise open the lock over themselves. Posting defers the start until onStart has
        // finished, with no transition animation.
        if (APP.screenFilterEnabled && ConfigMgr.getInstance().getGeneralConfig().enableAppLock && !(this instanceof ActivityAppLock)
                && !(this instanceof ActivitySetPassword) && !(this instanceof ActivityForgetPassword) && !APP.appLockShowing) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ActivityBase.this, ActivityAppLock.class);
                    startActivity(intent);
                    Util.overridePendingTransition(ActivityBase.this, 0, 0);
                }
            });
        }
        super.onStart();
        stopped = false;
        if (getParent() == null) {
            ScreenFilterService.setFilterVisible(this, true);
        }

        onAppVisibilityChanged(true);
    }

    @Override
    public void onStop() {
        // Reverse of onStart: the filter is hidden, a lock may be scheduled if another app is in
        // front, and stopped is set last.
        super.onStop();
        if (getParent() == null) {
            ScreenFilterService.setFilterVisible(this, false);
        }
        onAppVisibilityChanged(false);
        stopped = true;
    }

    public void finishNoAnim() {
        // Calls Activity.finish directly, so a finish override in a subclass is bypassed, then
        // suppresses the exit animation.
        super.finish();
        Util.overridePendingTransition(this, 0, 0);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Hosted activities use the plain lookup; top-level ones fall back to the gesture helper
        // when the content view has no such id.
        if (getParent() != null) {
            return super.findViewById(id);
        }
        View view = super.findViewById(id);
        if (view == null && guestureHelper != null) {
            return guestureHelper.findViewById(id);
        } else {
            return (T) view;
        }
    }

    @Override
    public Resources getResources() {
        // Always returns PluginManager's resources, never the activity's own; getBaseResources
        // reaches the set captured in attachBaseContext.
        return PluginManager.getResources();
    }

    /**
     * Get base {@code Resources}
     */
    public Resources getBaseResources() {
        // Returns the resources captured at attach time, or after onDestroy cleared them, the
        // plugin-backed getResources.
        if (baseResources != null) {
            return baseResources;
        } else {
            return this.getResources();
        }
    }

    @Override
    public Resources.Theme getTheme() {
        // When PluginManager holds a set different from the last applied one, the base context
        // gets the new mResources and the cached mTheme fields on the base context and this
        // activity are cleared, so super.getTheme builds a fresh theme against the plugin
        // resources. A null set leaves everything unchanged.
        Resources pluginResources = PluginManager.mNowResources;
        if (pluginResources != null && this.pluginResources != pluginResources) {
            this.pluginResources = pluginResources;
            Util.setFieldAllClass(getBaseContext(), "mResources", pluginResources);
            Util.setFieldAllClass(getBaseContext(), "mTheme", null);
            Util.setField(this, "mResources", null);
            Util.setField(this, "mTheme", null);

        }
        return super.getTheme();
    }

    /**
     * 获取手势布局，未启用手势时返回null
     *
     * @return
     */
    public GuestureLayout getGuestureLayout() {
        // Null when gestures are off, as on API 26 or in hosted activities.
        if (guestureHelper == null)
            return null;
        return guestureHelper.getGuestureLayout();
    }

    /**
     * Default hooks returning fixed values; subclasses override them to change the behavior.
     */
    public boolean isCanInitStatusBar() {
        return true;
    }

    public boolean shouldIgnoreBack() {
        return false;
    }

    public boolean isStopped() {
        return stopped;
    }
}
