/*
 * Base activity that the app's screens share for dialogs, toasts, locale, plugin resources, app
 * lock and swipe gestures. A single Handler turns numbered messages into progress dialogs, alert
 * dialogs, toasts or a book open, and passes any other code to onHandleMessage for subclasses. The
 * lifecycle callbacks register the current activity with APP, switch the screen filter and
 * PageTracker on and off for activities without a parent, and call isRunInBackground to cancel or
 * schedule the app lock. Resources always come from PluginManager, and attachBaseContext, getTheme
 * and getSystemService set context fields by reflection so that themes and inflation follow the
 * current plugin resources. onResume and onPause use mShakeDetector, which onCreate builds.
 */
package com.torbedor.iReader.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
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
import androidx.fragment.app.FragmentActivity;

import butterknife.Unbinder;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.applock.ActivityAppLock;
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
import java.util.Locale;

import book.BookOpener;

import app.stats.LanguageUtil;
import app.stats.ScreenTypeUtil;

import permission.PermissionHelper;

import ad.schedule.AdMobManager;

import app.misc.SmsSendHelper;

import dialog.AlertDialogController;

import app.reader.ui.LoadingDialog;
import app.reader.ui.GuestureActivityManager;
import app.reader.ui.ReaderViewKeys;
import app.reader.ui.ToastHelper;

import tracker.PageTracker;

import util.StringUtil;

public class FragmentActivityBase extends FragmentActivity {
    /**
     * Created lazily by setDialogEventListener; while it is null, the handler drops alert messages
     * without showing anything.
     */
    public AlertDialogController mAlertDialog;
    /**
     * Built in onCreate unless the saved state carries isWelcomeActivity, and released and nulled
     * in onDestroy, so every progress helper checks it for null.
     */
    public LoadingDialog mDialogProgress;
    public WindowControl mControl;
    /**
     * True from onStop until the next onStart; onDestroy also resets it to false.
     */
    public boolean mIsStoped;
    public GuestureActivityManager mGuestureActivityManger;
    public PageTracker mShakeDetector;

    /**
     * Read only once, in onCreate after super.onCreate, so a subclass must call
     * setInitBaseStatusBar before that point for it to take effect.
     */
    public boolean mIsInitBaseStatusBar = false;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // When this activity is hosted inside a parent, dialogs are anchored to the parent
            // activity instead.
            Activity activity = FragmentActivityBase.this;

            if (activity.getParent() != null) {
                activity = FragmentActivityBase.this.getParent();
            }

            switch (msg.what) {
                // Reads the book path, chapter id and both flags from the message Bundle under the
                // keys shown, and always passes false as the fourth argument to BookOpener.open.
                case 110:
                    FragmentActivityBase.this.hideProgressDialog();
                    Activity_BookBrowser_TXT.sIsInitialized = true;
                    String path = msg.getData().getString("BookPathName");
                    int chapID = msg.getData().getInt(("ChapID"));
                    boolean onlineRead = msg.getData().getBoolean("OnlineRead");
                    boolean isFromWeb = msg.getData().getBoolean("FromWeb");
                    BookOpener.open(path, chapID, onlineRead, false, isFromWeb);
                    break;

                case 3:
                    FragmentActivityBase.this.showProgressDialog((String) msg.obj);
                    break;
                case 4:
                    FragmentActivityBase.this.hideProgressDialog();
                    break;
                case 5:
                    FragmentActivityBase.this.cancelProgressDialog();
                    break;

                case 3100:
                    // msg.obj must be a String array of at least two entries; the second entry is
                    // passed before the first.
                    String[] alertTexts = (String[]) msg.obj;
                    if (mAlertDialog != null) {

                        mAlertDialog.showAlert(activity, alertTexts[1], alertTexts[0]);
                    }
                    break;
                case 3101:
                    String[] okAlertTexts = (String[]) msg.obj;
                    if (mAlertDialog != null) {
                        mAlertDialog.showAlert(activity, okAlertTexts[1], okAlertTexts[0], R.array.btn_ok, Gravity.CENTER);
                    }
                    break;

                case 3103:
                    String[] buttonsAlertTexts = (String[]) msg.obj;
                    if (mAlertDialog != null) {
                        // arg1 is passed as the button array resource, and the last flag is true
                        // only when arg2 is zero or negative, e.g. arg2 = 0 gives true and arg2 =
                        // 1 gives false.
                        mAlertDialog.showAlert(activity, buttonsAlertTexts[1], buttonsAlertTexts[0], msg.arg1, Gravity.CENTER, msg.arg2 <= 0);
                    }
                    break;

                case 3102:
                    String[] cancelAlertTexts = (String[]) msg.obj;
                    if (mAlertDialog != null) {
                        mAlertDialog.showAlert(activity, cancelAlertTexts[1], cancelAlertTexts[0], R.array.btn_cancel, Gravity.CENTER);
                    }
                    break;

                // The toast cases differ only in the type of msg.obj: String here, Spanned for
                // code 20 and Integer for code 9.
                case 2:
                    ToastHelper.showToast((String) msg.obj);
                    break;

                case 20:
                    ToastHelper.showToast((Spanned) msg.obj);
                    break;

                // msg.obj holds a file path; the toast joins the name from FILE.getNameNoPostfix
                // with the download_fail text.
                case 120:
                    APP.hideProgressDialog();
                    APP.showToast(FILE.getNameNoPostfix((String) msg.obj) + getResources().getString(R.string.download_fail));
                    break;
                case 123:
                    // Builds the same text as the toast a second time, for the debug log.
                    APP.showToast(FILE.getNameNoPostfix((String) msg.obj) + getResources().getString(R.string.download_complete));
                    ReaderViewKeys.logDebug("toast2Log", FILE.getNameNoPostfix((String) msg.obj) + getResources().getString(R.string.download_complete));
                    break;

                case 9:
                    ToastHelper.showToast((Integer) msg.obj);
                    break;

                case 6:
                    SmsSendHelper.failAndClear();
                    break;

                // Any code not listed above goes to onHandleMessage, so subclasses must pick codes
                // that differ from these.
                default:
                    onHandleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Empty hook for subclasses; it receives every message the shared handler does not handle.
     */
    public void onHandleMessage(Message msg) {

    }

    /**
     * Clears the global pointer only while it still refers to this activity, so an activity that
     * registered itself in the meantime keeps its place.
     */
    private void cleanCurrActivity() {
        if (APP.getCurrActivity() == this) {
            APP.setCurrActivity(null);
        }
    }

    /**
     * Listener for the storage dialogs in alertSdcard; any button event exits the app.
     */
    public ListenerDialogEvent mListenerResult = new ListenerDialogEvent() {
        @Override
        public void onEvent(int which, Object msgData, Object data, int message) {
            APP.onAppExit();
        }
    };
    public Unbinder mUnbinder;

    @Override
    public void onAttachedToWindow() {
        // Finishes the activity left in APP.pendingActivity once this window is attached, then
        // clears the field so this happens only once.
        if (APP.pendingActivity != null) {
            APP.pendingActivity.finish();
            APP.pendingActivity = null;
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so any locale change is applied before the rest of the
        // resume steps.
        fixLanguage();
        super.onResume();
        // Registers again on each resume, because another activity may have taken the
        // current-activity slot while this one was paused.
        setCurrAcvitity();
        ScreenTypeUtil.detectCutout();
        initSysStatusBar();
        // Only a top-level activity drives the screen filter and shake tracker; a child activity
        // leaves that to its parent.
        if (getParent() == null) {
            ScreenFilterService.updateFilter(this, true);
            mShakeDetector.onResume(this);
        }
        PATH.createAppDirectories();
        // Passing true cancels any app lock that onStop scheduled.
        isRunInBackground(true);

        NightThemeManager.refreshTheme(this);
    }

    public static void hideTitleBar(Activity act) {
        act.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS are always set together or cleared together.
     */
    public static void setFullScreen(Activity act, boolean fullScreen) {
        Window win = act.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (fullScreen) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            win.setAttributes(winParams);
            win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            win.setAttributes(winParams);
            win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    public static void setScreenHorizontal(Activity act) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void setScreenVertical(Activity act) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Returns true when it has shown a storage problem dialog, so callers can stop. The mount
     * check comes before the free-space check, so only one dialog appears, and either dialog exits
     * the app through mListenerResult.
     */
    public boolean alertSdcard() {
        if (!SDCARD.isMounted()) {
            APP.showDialog_OK(getResources().getString(R.string.tanks_tip), getResources().getString(R.string.tip_sdcard_error),
                    mListenerResult, true);
            return true;

        } else {
            if (!SDCARD.hasEnoughSpace()) {
                APP.showDialog_OK(getResources().getString(R.string.tanks_tip), getResources().getString(R.string.storage_not_min_freeSpcae),
                        mListenerResult, true);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns early when the chosen language is empty or "system", or when it already starts with
     * the language of the first system locale; e.g. chosen "zh-CN" with system "zh" returns, while
     * chosen "en" with system "zh" calls applyLocale.
     */
    private void fixLanguage() {
        String language = LanguageUtil.resolveSystemLanguage();
        boolean isFollowSystem = StringUtil.isEmpty(language) || "system".equalsIgnoreCase(language);
        if (isFollowSystem) {
            return;
        }

        Configuration configuration = getResources().getConfiguration();
        // API 24 and later read the first entry of the locale list; older versions read the single
        // locale field.
        Locale systemFirst = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0)
                : configuration.locale;
        if (language.startsWith(systemFirst.getLanguage())) {
            return;
        }

        LanguageUtil.applyLocale(this);
    }

    /**
     * Toast version of alertSdcard with the same checks, order and return value; it does not exit
     * the app.
     */
    public boolean toastSdcard() {
        if (!SDCARD.isMounted()) {
            ToastHelper.showToast(R.string.tip_sdcard_error);
            return true;
        } else {
            if (!SDCARD.hasEnoughSpace()) {
                ToastHelper.showToast(R.string.storage_not_min_freeSpcae);
                return true;
            }
        }

        return false;
    }


    public static void hideSoftInput(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void adjustSoftInput(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Does nothing while app lock is disabled or APP.screenFilterEnabled is set. In the foreground
     * it cancels a pending lock. Otherwise it looks at the base activity of the most recent task
     * and schedules the lock only when that activity belongs to another package, so moving between
     * this app's own activities never locks it.
     */
    public void isRunInBackground(boolean isForeground) {
        if (!ConfigMgr.getInstance().getGeneralConfig().enableAppLock) {
            return;
        }
        if (APP.screenFilterEnabled) {
            return;
        }
        if (isForeground) {
            IreaderApplication.getInstance().cancelAppLock();
        } else {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (am == null) {
                return;
            }
            List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
            if (tasksInfo != null && tasksInfo.size() > 0) {
                if (!(tasksInfo.get(0).baseActivity == null)) {
                    if (!tasksInfo.get(0).baseActivity.getPackageName().equals(getPackageName())) {
                        IreaderApplication.getInstance().scheduleAppLock();
                    }
                }
            }
        }
    }

    // Points the base context at this activity and the current plugin resources.
    @Override
    public void attachBaseContext(Context newBase) {
        // Keeps the resources of the first base context as the originals; later calls do not
        // replace them.
        super.attachBaseContext(newBase);
        if (mOriginResources == null) {
            mOriginResources = newBase.getResources();
        }
        // Sets the base context's mOuterContext field to this activity by reflection.
        Util.setField(newBase, "mOuterContext", this);

        // When plugin resources exist, the base context is switched to them, and mMyResources
        // records which set is now installed so getTheme can detect a change.
        if (PluginManager.mNowResources != null) {
            Util.setField(newBase, "mResources", PluginManager.mNowResources);
            mMyResources = PluginManager.mNowResources;
        }
    }

    /**
     * Cleared when getTheme detects new plugin resources.
     */
    public Resources.Theme mMyTheme = null;
    public Resources mMyResources = null;
    /**
     * Stays null until attachBaseContext runs; getOriginResources then falls back to getResources.
     */
    public Resources mOriginResources = null;

    /**
     * This is the only route to the non-plugin resources, because getResources always returns
     * PluginManager's set.
     */
    public Resources getOriginResources() {
        if (mOriginResources == null) {
            return getResources();
        }
        return mOriginResources;
    }

    @Override
    public Resources getResources() {
        // Ignores the base context and asks PluginManager on every call.
        return PluginManager.getResources();
    }

    // When the plugin resources changed, drop the cached resources and theme so they are rebuilt.
    @Override
    public Resources.Theme getTheme() {

            if (PluginManager.mNowResources != null && mMyResources != PluginManager.mNowResources) {
                mMyResources = PluginManager.mNowResources;
                Util.setFieldAllClass(getBaseContext(), "mResources", PluginManager.mNowResources);
                Util.setFieldAllClass(getBaseContext(), "mTheme", null);
                Util.setField(this, "mResources", null);
                Util.setField(this, "mTheme", null);
            }
            return super.getTheme();

    }

    /**
     * For the layout inflater service, sets the inflater's mContext field to this activity by
     * reflection, so views inflated through it get this activity as their context.
     */
    @Override
    public Object getSystemService(@NonNull String name) {
        Object object = super.getSystemService(name);
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            LayoutInflater inflater = (LayoutInflater) object;
            if (inflater != null) {
                inflater.cloneInContext(this);
                Util.setField(inflater, "mContext", this);
                return inflater;
            }
        }
        return object;
    }

    /**
     * Child activities use the plain lookup; a top-level activity falls back to the gesture
     * manager's views when its own content has no view with that id.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        if (getParent() != null) {
            return super.findViewById(id);
        }
        View view = super.findViewById(id);
        if (view == null && mGuestureActivityManger != null) {
            return mGuestureActivityManger.findViewById(id);
        }
        return (T) view;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Only a configured LANDSCAPE value gives landscape; every other value, sensor modes included,
     * gives portrait.
     */
    public void doScreenOrientation() {
        if (ConfigMgr.getInstance().getGeneralConfig().screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Only fixed and sensor landscape count as landscape, so e.g. SCREEN_ORIENTATION_UNSPECIFIED
     * is reported as portrait.
     */
    public boolean isScreenPortrait() {
        int orientation = getRequestedOrientation();
        return orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getParent() == null) {
            ScreenFilterService.updateFilter(this, false);
            mShakeDetector.onPause();
        }
    }

    @Override
    public void onStart() {
        // When the screen filter flag and app lock are both on and the lock screen is not already
        // showing, the start of ActivityAppLock is posted, so it runs after onStart returns and
        // without a transition.
        if (APP.screenFilterEnabled && ConfigMgr.getInstance().getGeneralConfig().enableAppLock) {
            if (!APP.appLockShowing) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Intent it = new Intent(FragmentActivityBase.this, ActivityAppLock.class);
                        startActivity(it);
                        Util.overridePendingTransition(FragmentActivityBase.this, 0, 0);
                    }
                });
            }
        }
        super.onStart();
        mIsStoped = false;
        if (getParent() == null) {
            ScreenFilterService.updateFilter(this, true);
        }
        isRunInBackground(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getParent() == null) {
            ScreenFilterService.updateFilter(this, false);
        }
        // Passing false checks the running tasks and may schedule the app lock.
        isRunInBackground(false);
        mIsStoped = true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Initialises app state again when a stopped activity comes back.
        APP.initApp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrAcvitity();
        // A saved state flagged isWelcomeActivity skips APP.initApp and the progress dialog,
        // leaving mDialogProgress null.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("isWelcomeActivity")) {
            APP.initApp();
            mDialogProgress = new LoadingDialog();
            if (getParent() != null) {
                mDialogProgress.init(getParent());
            } else {
                mDialogProgress.init(this);
            }
        }

        // Gesture support is set up only for top-level activities and only where isEnableGuesture
        // allows it, with left-edge tracking.
        if (getParent() == null && isEnableGuesture()) {
            mGuestureActivityManger = new GuestureActivityManager(this);
            mGuestureActivityManger.attach();
            setEdgeFromLeft();
        }

        LanguageUtil.applyLocale(this);
        if (mIsInitBaseStatusBar) {
            SystemBarUtil.initBaseStatusBar(this);
        }

        // Built last; onResume and onPause call it on top-level activities.
        mShakeDetector = new PageTracker(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getParent() == null) {
            if (mGuestureActivityManger != null) {
                mGuestureActivityManger.onPostCreate();
            }
        }
    }

    @Override
    public void onDestroy() {
        mIsStoped = false;
        if (mDialogProgress != null) {
            mDialogProgress.release();
        }
        mDialogProgress = null;

        // Drops queued alert messages and show and hide progress messages before the activity goes
        // away.
        mHandler.removeMessages(3100);
        mHandler.removeMessages(3101);
        mHandler.removeMessages(3102);
        mHandler.removeMessages(3103);
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);

        super.onDestroy();
        // Runs after super.onDestroy and clears the global pointer only if it still refers to this
        // activity.
        cleanCurrActivity();
        if (mUnbinder != null)
            mUnbinder.unbind();
        AdMobManager.onResume();
    }

    public boolean isStoped() {
        return mIsStoped;
    }

    /**
     * Only a top-level activity becomes APP's current activity, but every activity gets its
     * WindowControl, which is created only once.
     */
    public void setCurrAcvitity() {
        if (getParent() == null) {
            APP.setCurrActivity(this);
        }
        setWindowControl();
    }

    /**
     * Each height is taken first from the static IMenu field, then from the SPHelper value, and
     * only then measured and stored. The header uses the current activity's status bar height and
     * the footer uses the top of the visible display frame. Zero means unknown, so a measured zero
     * is measured again next time; any exception is only printed.
     */
    public void initSysStatusBar() {
        try {
            if (IMenu.MENU_HEAD_HEI == 0) {
                IMenu.MENU_HEAD_HEI = SPHelper.getInstance().getInt("SYSTEM_INFOR_STATUS_HEI_NEW", 0);
                if (IMenu.MENU_HEAD_HEI == 0) {
                    IMenu.MENU_HEAD_HEI = Util.getStatusBarHeight(APP.getCurrActivity());
                    SPHelper.getInstance().setInt("SYSTEM_INFOR_STATUS_HEI_NEW", IMenu.MENU_HEAD_HEI);
                }
            }
            if (IMenu.MENU_FOOT_HEI == 0) {
                IMenu.MENU_FOOT_HEI = SPHelper.getInstance().getInt("SYSTEM_INFOR_STATUS_FOOT_HEIGHT", 0);
                if (IMenu.MENU_FOOT_HEI == 0) {
                    Rect appRect = new Rect();
                    Window window = getWindow();
                    View mDecorView = window.getDecorView();
                    mDecorView.getWindowVisibleDisplayFrame(appRect);
                    IMenu.MENU_FOOT_HEI = appRect.top ;
                    SPHelper.getInstance().setInt("SYSTEM_INFOR_STATUS_FOOT_HEIGHT", IMenu.MENU_FOOT_HEI);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system Wi-Fi settings with the push-left transition.
     */
    public void onGotoSettingWifi() {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        startActivity(intent);
        Util.overridePendingTransition(FragmentActivityBase.this, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Same as onGotoSettingWifi, but for the wireless settings screen.
     */
    public void onGotoSettingWireless() {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        startActivity(intent);
        Util.overridePendingTransition(FragmentActivityBase.this, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Shows a settings dialog and opens wireless settings only when the event has which equal to 1
     * and msgData is Boolean true; msgData is cast to Boolean without a check.
     */
    public void onGotoNetSeting() {
        APP.showDialogWithArgAndTitle(APP.getString(R.string.dialog_menu_setting), APP.getString(R.string.tip_net_error_setting),
                R.array.gps_setting_btn_d, new ListenerDialogEvent() {

                    @Override
                    public void onEvent(int which, Object msgData, Object data, int message) {
                        if (which == 1) {
                            boolean result = (Boolean) msgData;
                            if (result) {
                                Intent intent;
                                // Above API 10 the public settings action is used; older versions
                                // name the settings component explicitly.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                    intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);

                                } else {
                                    intent = new Intent();
                                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                                    intent.setComponent(component);
                                    intent.setAction(Intent.ACTION_VIEW);

                                }
                                startActivity(intent);
                            }
                        }
                    }
                }, null);
    }

    /**
     * Any exception from starting the activity, such as having no handler for the intent, is
     * printed and not passed on, so callers cannot tell that the start failed.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the alert controller on first use; the handler's alert messages do nothing until
     * this has been called.
     */
    public void setDialogEventListener(ListenerDialogEvent listenerResult, Object data) {

        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialogController();
        }
        mAlertDialog.setDialogData(data);
        mAlertDialog.setEventListener(listenerResult);

    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    /**
     * Does nothing while the activity is finishing or when onCreate did not create the dialog.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (isFinishing() == true) {
            return;
        }

        if (mDialogProgress != null) {
            mDialogProgress.setCancelable(cancelable);
            mDialogProgress.show(message);
        }
    }

    /**
     * Same guards as showProgressDialog; calls cancel on the dialog rather than hide.
     */
    public void cancelProgressDialog() {
        if (isFinishing() == true) {
            return;
        }
        if (mDialogProgress != null) {
            mDialogProgress.cancel();
        }
    }

    public void hideProgressDialog() {
        if (isFinishing() == true) {
            return;
        }
        if (mDialogProgress != null) {
            mDialogProgress.hide();
        }
    }

    public void setDialogListener(APP.ResultCallback listener, Object param) {
        if (mDialogProgress != null) {
            mDialogProgress.setListener(listener, param);
        }
    }

    /**
     * The listener is set before the dialog is shown, and the dialog is cancelable.
     */
    public void showProgressDialog(String message, APP.ResultCallback listener, Object param) {
        setDialogListener(listener, param);
        showProgressDialog(message);
    }

    public Object mDialogParam;

    public void setDialogParam(Object param) {
        mDialogParam = param;
    }

    public boolean isShowDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Calls super.finish directly, which skips any finish override in a subclass, and sets a zero
     * transition so no animation plays.
     */
    public void finishNoAnim() {
        super.finish();
        Util.overridePendingTransition(this, 0, 0);
    }

    /**
     * Both removeTopFragment variants end in finishNoAnim.
     */
    public void removeTopFragment() {
        finishNoAnim();
    }

    public void removeTopFragmentNoAnim() {
        removeTopFragment();
    }

    public void setInitBaseStatusBar(boolean mIsInitBaseStatusBar) {
        this.mIsInitBaseStatusBar = mIsInitBaseStatusBar;
    }

    public void refreshGuesture() {

    }

    /**
     * Gestures are turned off only on API 26.
     */
    public boolean isEnableGuesture() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return false;
        }
        return true;
    }


    /**
     * Returns null when the gesture manager was never created, i.e. for child activities or on API
     * 26.
     */
    public GuestureLayout getGuestureLayout() {
        if (mGuestureActivityManger == null) {
            return null;
        }
        return mGuestureActivityManger.getGuestureLayout();
    }

    public WindowControl getWindowControl() {
        return mControl;
    }

    public void setEdgeFromLeft() {
        GuestureLayout guestureLayout = getGuestureLayout();
        if (guestureLayout != null) {
            guestureLayout.setEdgeTrackingEnabled(GuestureLayout.EDGE_LEFT);
        }
    }

    public void setWindowControl() {
        if (mControl == null) {
            mControl = new WindowControl(this);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageUtil.applyLocale(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * With auto brightness on, the window keeps BRIGHTNESS_OVERRIDE_NONE. Otherwise, while the
     * first_get_bright preference is true (its default), system brightness 0..255 is scaled to
     * 0..1, e.g. 128 gives about 0.502, and passed to the setBrightnessTo hook, while the window
     * itself still gets OVERRIDE_NONE. Later calls use the configured value raised to at least
     * 0.03, e.g. 0.01 becomes 0.03.
     */
    public void setBrightnessToConfig() {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        float brightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        if (!ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
            if (SPHelper.getInstance().getBoolean("first_get_bright", true)) {
                float pramsBrig = 1f;
                try {
                    pramsBrig = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
                } catch (Exception e) {
                    e.printStackTrace();
                    pramsBrig = ConfigMgr.getInstance().getReadConfig().mBrightness;
                    if (pramsBrig < 0.03f)
                        pramsBrig = 0.03f;
                }
                setBrightnessTo(pramsBrig);
            } else {
                brightness = ConfigMgr.getInstance().getReadConfig().mBrightness;
                if (brightness < 0.03f)
                    brightness = 0.03f;
            }
        }
        winParams.screenBrightness = brightness;
        window.setAttributes(winParams);
    }


    /**
     * Empty hook; subclasses receive the first-time brightness here.
     */
    public void setBrightnessTo(float pramsBrig) {

    }

    /**
     * Resets the window to follow the system brightness.
     */
    public void setBrightnessToSystem() {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        float brightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        winParams.screenBrightness = brightness;
        window.setAttributes(winParams);
    }

    /**
     * Works only for a top-level activity that has a gesture layout; in every other case nothing
     * happens.
     */
    public void scrollToFinishActivity() {
        if (getParent() == null) {
            GuestureLayout mGuestureLayout = getGuestureLayout();
            if (mGuestureLayout != null) {
                mGuestureLayout.scrollToFinish();
            }
        }
    }

    public void setGuestureEnable(boolean isEnableGuest) {
        GuestureLayout mGuestureLayout = getGuestureLayout();
        if (null != mGuestureLayout) {
            mGuestureLayout.setEnableGesture(isEnableGuest);
        }
    }

    /**
     * Forcing not-fullscreen keeps the status bar visible; hideSystemStatusBar clears only this
     * flag.
     */
    public void showSystemStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public void hideSystemStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
}
