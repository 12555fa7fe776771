/*
 * Holds process-wide static state and helpers: the current activity and its message handler, a
 * list of live activities, the key and load state of the book being opened, and assorted flags.
 * initApp runs the one-time startup sequence in initAppData and then installs the init plugins.
 * onAppExit tears much of that down and, when an activity is current, resets the init flags so
 * initAppData can run again. Most UI helpers don't touch views: they register a dialog listener on
 * the current activity, then post a Message with a numeric what-code to currHandler, which
 * setCurrActivity takes from the activity. The synchronized static methods all lock the APP class,
 * while activityStack is locked on itself in add and remove.
 */
package com.torbedor.iReader.app;

import ad.schedule.AdScheduleManager;
import analytics.AnalyticsManager;
import appcore.AccountStateManager;
import appcore.AppExitHandler;
import app.core.GooglePlayPayManager;
import app.bookimport.FileMover;
import app.booklist.BookListDialogListener;
import booklistapi.BookListApi;
import app.bookshelf2.InternalBookManager;
import app.chapter.ChapterBuyManager;
import app.chapter.ChapterLoader;
import app.chapter.DownloadManager;
import cleanup.CacheCleaner;
import app.cloudsync.LocalBookDb;
import collect.DataCollector;
import app.drm.ChannelProvider;
import executor.BackgroundExecutor;
import app.http.HttpConstants;
import app.payment.AutoOrderManager;
import app.http.HttpRequestBase;
import app.http.ProgressInfo;
import imageload.LoadStrategy;
import imageload.ScrollPauseListener;
import account.login.AccountChangeListener;
import account.login.NameChangeListener;
import account.login.UserInfoFetcher;
import app.misc.FeatureFlags;
import app.misc.FontManager;
import app.install.PluginManager2;
import preload.PreloadManager;
import push.PushManager;
import app.redpoint.RedPointManager;
import app.net.HttpRequester;
import app.search2.LocalBookSearcher;
import theme.skin.DefaultSkinTheme;
import app.slide.SlideConfigManager;
import startup.StartupInitializer;
import app.store.NavConfigManager;
import ui.callback.WindowController;
import web.WebNavigator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteFullException;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.AbsListView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.Jni;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.applock.ScreenFitlerReceiver;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.fileDownload.apk.ApkReceiver;
import com.torbedor.iReader.nativeBookStore.fragment.StoreChannelView;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.AbsTheme;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;
import com.torbedor.read.ui.activity.WelcomeActivity;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class APP {
    public static int defaultDelay = 1000;
    public static boolean flagM = true;
    public static Context mAppContext = null;
    public static boolean networkReceiverRegistered = false;
    public static boolean isAppActive = false;
    public static AbsTheme mITheme;
    /**
     * -100 marks "not resolved yet"; getMultiProcessMode replaces it with the reflected constant,
     * or with 0 when reflection fails, so the lookup happens at most once.
     */
    public static int cachedMultiProcessMode = -100;
    public static final String platformId = "3";
    /**
     * Set at the end of initAppData's guarded section. onAppExit clears it only when an activity
     * is current, because its early return for a null activity comes before the reset.
     */
    public static boolean initialized;
    // whether have created the plugins
    public static boolean pluginsInstalled;
    /**
     * True while initAppData runs. If a step throws before the end, it stays true and later
     * initAppData calls return at once until onAppExit clears it.
     */
    public static boolean initializing;
    /**
     * Load states kept in currBookState. For the same key, isNewBook counts only STATE_NONE as
     * new, while isNewBookWithState also counts STATE_ERROR.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_DONE = 3;

    /**
     * Returned as-is by isForeground and set back to false by onAppExit.
     */
    public static boolean isPaused;
    /**
     * Changed here through setCurrActivity, which also points currHandler at the new activity's
     * handler. Most helpers read it under the class lock and do nothing while it is null.
     */
    public static Activity currActivity;
    /**
     * Either the current activity's handler or a main-looper Handler created lazily by
     * getCurrHandler. setCurrActivity(null) sets it back to null, and the send helpers then drop
     * their messages.
     */
    public static Handler currHandler = null;
    public static boolean unusedFlagI = false;
    /**
     * Gets message 221 when the account switches to a different user; onAppExit sets it to null.
     */
    public static Handler mainHandler = null;
    public static int mode = 0;
    /**
     * Set together with currBookState by setBookStatus. clearBookStatus resets the pair to an
     * empty key and STATE_NONE.
     */
    public static String currBookKey;

    public static int currBookState = STATE_NONE;
    public static boolean unusedFlagU = false;
    /**
     * Simple class name of the activity that the latest real change in setCurrActivity replaced.
     */
    public static String lastActivityName;

    /**
     * networkReceiverRegistered tracks whether this receiver is registered, so repeated register
     * or unregister calls are no-ops.
     */
    public static NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();

    public static Activity pendingActivity = null;

    /**
     * Copied from the general config's enableAppLock during initAppData.
     */
    public static boolean screenFilterEnabled = false;
    public static boolean appLockShowing;
    public static boolean needAppLock;

    public static boolean flagY = false;
    /**
     * Recomputed in initAppData from the SDK level and the device brand.
     */
    public static boolean supportsTransition = true;
    public static boolean enableScrollToLeft = true;
    public static boolean enableScrollToRight = true;
    /**
     * Holds the last value passed to setPageIndex, as a decimal string.
     */
    public static String currentPageText = "";

    /**
     * Activities added by addActivity. Entries are compared by identity on removal, and
     * finishAllActivities walks this list.
     */
    public final static List<Activity> activityStack = new ArrayList<Activity>();

    /**
     * Reads the stored update result, which is 0 when unset, and refreshes pinyin data to match.
     * 16 refreshes shelf folders only, 1 refreshes books only, and 0 refreshes both. 17, or any
     * other value, does nothing.
     */
    public static void restoreEngineState() {
        int updateStatus = SPHelperTemp.getInstance().getInt(
                BookSHUtil.UPDATE_RESULT_ACTION, 0);
        if (updateStatus != 17) {
            if (updateStatus == 16) {
                LocalBookSearcher.getInstance().updateShelfFolderPinyin();
            } else if (updateStatus == 1) {
                LocalBookSearcher.getInstance().updateBookPinyin(true);
            } else if (updateStatus == 0) {
                LocalBookSearcher.getInstance().updateShelfFolderPinyin();
                LocalBookSearcher.getInstance().updateBookPinyin(true);
            }
        }
    }

    /**
     * Null is ignored. There is no duplicate check, so adding the same activity twice stores two
     * entries.
     */
    public static void addActivity(Activity act) {
        if (act == null)
            return;
        synchronized (activityStack) {
            activityStack.add(act);
        }
    }

    /**
     * Returns mAppContext, which stays null until initAppData or setAppContext sets it.
     * getAppContext asks IreaderApplication for its instance instead.
     */
    public static Context getContext() {
        return mAppContext;
    }

    /**
     * Removes only the first entry that is the same object (==), so an activity added twice needs
     * two calls. An activity not in the list is ignored.
     */
    public static void removeActivity(Activity act) {
        synchronized (activityStack) {
            if (!activityStack.isEmpty()) {
                for (Iterator<Activity> it = activityStack.iterator(); it
                        .hasNext(); ) {
                    Activity a = it.next();
                    if (a == act) {
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    public static synchronized void clearBookStatus() {
        currBookKey = "";
        currBookState = STATE_NONE;
    }

    /**
     * Calls finish on each non-null entry but does not itself take the activities out of the list.
     */
    public static void finishAllActivities() {
        if (!activityStack.isEmpty()) {
            for (Activity activity : activityStack) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * On Android 10 (Q) and later the activity is recorded only when Util.isTopActivity reports it
     * on top. setCurrActivity repeats the same check.
     */
    public static synchronized void updateCurrActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Util.isTopActivity(activity)) {
                setCurrActivity(activity);
            }
        } else {
            setCurrActivity(activity);
        }
    }

    public static int getMode() {
        return mode;
    }

    /** The mode the reading settings' preferences are opened with: the multi-process mode. */
    public static int getPreferenceMode() {
        return getMultiProcessMode();
    }

    /**
     * Reads the static field Context.MODE_MULTI_PROCESS by reflection, so getInt(null) needs no
     * instance, and caches the result. Any of the three reflection failures caches 0 instead, so
     * later calls skip reflection either way.
     */
    public static int getMultiProcessMode() {
        if (cachedMultiProcessMode != -100)
            return cachedMultiProcessMode;
        try {
            Field f = Context.class.getField("MODE_MULTI_PROCESS");
            cachedMultiProcessMode = f.getInt(null);
            return cachedMultiProcessMode;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        cachedMultiProcessMode = 0;
        return cachedMultiProcessMode;
    }

    /**
     * 获取Application的Context
     */

    public static Context getAppContext() {
        return IreaderApplication.getInstance();
    }

    public static synchronized Activity getCurrActivity() {
        return currActivity;
    }

    /**
     * Creates and stores a main-looper Handler when none is set, so the result is non-null. The
     * send helpers read currHandler directly and never create one.
     */
    public static synchronized Handler getCurrHandler() {
        if (currHandler == null) {
            currHandler = new Handler(Looper.getMainLooper());
        }
        return currHandler;
    }

    public static boolean getEnableScrollToLeft() {
        return enableScrollToLeft;
    }

    public static boolean getEnableScrollToRight() {
        return enableScrollToRight;
    }

    /**
     * 获取当前程序的包名
     */
    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    /**
     * 返回Resources对象
     */
    public static Resources getResources() {
        return IreaderApplication.getInstance().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * If mAppContext is still null, the process kills itself here. Otherwise it returns the theme
     * built by initTheme, which is null until initTheme has run.
     */
    public static ITheme getTheme() {
        if (mAppContext == null)
            Process.killProcess(Process.myPid());
        return mITheme;
    }

    /**
     * Posts what-code 4 to the current handler, only while an activity is current.
     */
    public static synchronized void hideProgressDialog() {
        if (currActivity != null) {
            sendEmptyMessage(4);
        }
    }

    /**
     * Returns the WindowControl of the current activity when it is one of the three base types,
     * checked in this order. Returns null for any other activity type or when no activity is
     * current.
     */
    public static synchronized WindowControl getWindowControl2() {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                return ((ActivityBase) currActivity).getWindowControl();
            } else if (currActivity instanceof ProxyFragmentActivity) {
                return ((ProxyFragmentActivity) currActivity)
                        .getWindowControl();
            } else if (currActivity instanceof FragmentActivityBase) {
                return ((FragmentActivityBase) currActivity).getWindowControl();
            }
        }
        return null;
    }

    /*************************************************************************
     * 描述： 应用程序初始化
     *************************************************************************/
    public static void initAppData() {
        // A repeated or nested call returns at once. initializing is set before any step, so a
        // call made from within the sequence is skipped as well.
        if (initialized || initializing)
            return;
        initializing = true;
        // Set first because later steps read it, for example loadAppSignature and the
        // PathInitializer calls that are passed this context.
        mAppContext = IreaderApplication.getInstance();
        SDCARD.updateMountState(false);

        LOG.I("LOG", "-------initAPPData---------" + Process.myPid());

        FeatureFlags.initialize();

        // Device info and the app directories are prepared before the image cache, which is built
        // on PATH.getCacheDir().
        Device.initDeviceInfor();
        PATH.createAppDirectories();
        VolleyLoader.getInstance().init(PATH.getCacheDir(), "lru");

        // The shared-preferences directory is taken from getSharedPrefsFile only when that method
        // was found by reflection. The database directory always comes from getDatabasePath.
        if (PathInitializer.initSharedPrefsHook()) {
            PathInitializer.setSharedPrefsDir(mAppContext);
        }
        LOG.redirectStdoutToFile();
        PathInitializer.setDatabaseDir(mAppContext);
        loadAppSignature();
        SPHelper.getInstance().init();
        SPHelperTemp.getInstance().init();
        StartupInitializer.INSTANCE.init(IreaderApplication.getInstance());
        DBAdapter.getInstance().init();
        PreloadManager.getInstance().load();
        TaskMgr.getInstance().loadReadCount();
        DownloadManager.getInstance().initTasks();
        // One-time migration. The flag is written before updateHighLightTable runs, so if that
        // call throws, it is not retried on the next start.
        if (!SPHelperTemp.getInstance().getBoolean("UPDATE_TABLE_HIGHLIGHT", false)) {
            SPHelperTemp.getInstance().setBoolean("UPDATE_TABLE_HIGHLIGHT", true);
            DBAdapter.getInstance().updateHighLightTable();
        }
        ConfigMgr.getInstance().reload();
        Account.getInstance().setAccountListener(accountChangeListener);
        Account.getInstance().setProfileListener(avatarUploadListener);
        Account.getInstance().login(getAppContext(), null);
        Account.getInstance().refreshVip();
        DBAdapter.getInstance().createMagazineTable();
        DBAdapter.getInstance().addOtherMagazine();
        ChapterLoader.getInstance().initTasks();
        ChapterBuyManager.getInstance().initTasks();
        AutoOrderManager.getInstance().init();

        // initTheme reads the reader skin from the config reloaded above and may reset it to the
        // fixed skin name.
        initTheme();

        FontManager.getInstance().reloadFonts();
        TypefaceManager.getInstance().refreshFonts(new File(PATH.getFontDir()));
        clearTempDirs();

        InternalBookManager.getInstance().ensureShelfItemTable();
        InternalBookManager.getInstance().installThemeFiles();
        InternalBookManager.getInstance().copyCoverFiles();

        // Reloaded a second time, after initTheme may have changed the reader skin and the
        // internal book, theme and cover files were installed.
        ConfigMgr.getInstance().reload();
        AccountStateManager.getInstance().init();

        ExperienceOpenBookManager.getInstance().load(Account.getInstance().getUserName());

        DBAdapter.getInstance().checkBookShelfTable();
        restoreEngineState();

        // register ApkReceiver
        ApkReceiver.register(getAppContext());
        AnalyticsManager.init(Account.getInstance().getUid(),
                PATH.getLogDir(), Device.ALT_CUSTOMER_ID);

        HttpConstants.lastRequestTime = SPHelperTemp.getInstance().getLong(
                "ServerDateLen", 0);

        // The receiver for user-present and screen-off broadcasts is registered only when the
        // app-lock option is on. onAppExit unregisters it when it has been set.
        screenFilterEnabled = ConfigMgr.getInstance()
                .getGeneralConfig().enableAppLock;
        if (getAppContext() != null && ConfigMgr.getInstance()
                .getGeneralConfig().enableAppLock) {
            IreaderApplication.getInstance().screenFilterReceiver = new ScreenFitlerReceiver();
            IntentFilter filter = new IntentFilter();
            // 注册广播接收
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            getAppContext().registerReceiver(IreaderApplication.getInstance().screenFilterReceiver, filter);
        }

        // 支持阅读引擎的环球版
        core.enableHaiWaiEdition();

        // The answer goes to drmCallback: the engine gets the channel string on success, or the
        // device clock in seconds on failure.
        DRMHelper drmHelper = new DRMHelper();
        drmHelper.setTimestampCallback(drmCallback);
        drmHelper.requestTimestamp();

        // Image cache keys are prefixed with the current reader skin name.
        VolleyLoader.getInstance().setKeyPrefix(
                ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);

        SlideConfigManager.getInstance();
        // 初始化右下角红点管理器
        RedPointManager.getInstance().load();

        PluginManager2.getInstance();

        // 初始化广告
        initAdManager();

        // The flags change here, before the remaining steps. isInitialized therefore already
        // reports true while billing setup, the asset copies and the engine table loads below are
        // still running.
        initializing = false;
        initialized = true;

        // The result is true below Lollipop, or when the brand equals the one checked here,
        // ignoring case. Example: API 28 on any other brand gives !(true && true), which is false.
        boolean isSamsung = !TextUtils.isEmpty(Build.BRAND)
                && "samsung".equalsIgnoreCase(Build.BRAND);
        supportsTransition = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isSamsung);
        GooglePlayPayManager.getInstance().connectBilling();

        // Copies this asset into the private data root on every run, the same directory later
        // passed to setJianFanDir. A missing asset or a failed copy is ignored, and the stream is
        // closed in either case.
        InputStream stream = null;
        try {
            stream = getAppContext().getAssets().open("mb_dissymmertic.txt");
            FILE.copy(stream, PATH.getPrivateDataRoot() + "mb_dissymmertic.txt");
        } catch (Exception e) {
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                    stream = null;
                }
            } catch (Exception e) {

            }
        }

        core.setJianFanDir(PATH.getPrivateDataRoot());
        // 打开简繁功能的初始化文件
        core.loadJianFanTableFromFile();

        // Thai break words
        try {
            // The word-break asset is copied only when the target file is missing. The existence
            // check is then repeated, so the engine gets the path only if the file is really
            // there.
            String wordBreakPath = PATH.getWordBreakFile();
            if (!FILE.isExist(wordBreakPath)) {
                FILE.copy(getResources().getAssets().open("thbrk.tri"), wordBreakPath);
            }
            if (FILE.isExist(wordBreakPath)) {
                core.setThaiLineBreakResPath(wordBreakPath);
                LOG.I("ThailandRes", "setRes success");
            } else {
                LOG.I("ThailandRes", "setRes failure");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On Android 7 (N) and later, deletes a leftover event file in this package's shared_prefs
        // directory if it exists. Errors are only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                File eventFile = new File("/data/data/" + getPackageName() + "/shared_prefs/lxdMoblieAgent_event_com.torbedor.read.xml");
                if (eventFile.exists()) {
                    eventFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*************************************************************************
     * 描述： 开始操作——创建后初始化操作
     *************************************************************************/
    public static void initApp() {
        // installInitPlugins is skipped whenever initAppData throws. SQLiteFullException shows a
        // storage toast on the UI thread and finishes the current activity, if there is one. Any
        // other exception is only printed.
        try {
            initAppData();
            installInitPlugins();
        } catch (SQLiteFullException e) {
            if (getCurrActivity() != null) {
                getCurrActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.storage_not_min_freeSpcae));
                    }
                });
                getCurrActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only persistent effect is flipping the admanager_first_init preference from its default
     * true to false on the first call. Later calls find it false and leave it as it is.
     */
    public static void initAdManager() {
        Map<String, Object> params = new HashMap<>();
        params.put("adcmd", "1001");
        params.put("channel_id", Device.CUSTOMER_ID);
        params.put("version_id", Device.ALT_CUSTOMER_ID);
        params.put("phone_model", DeviceInfor.model);
        params.put("usrid", Account.getInstance().getUserName());
        try {
            if (SPHelper.getInstance().getBoolean("admanager_first_init", true)) {
                SPHelper.getInstance().setBoolean("admanager_first_init", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While dir_temp_version is not 1 (it reads 0 when unset), the cache directory is cleared and
     * then 1 is stored. If clearing throws, the version is not saved and the cleanup runs again on
     * the next start.
     */
    public static void clearTempDirs() {
        try {
            int version = SPHelper.getInstance().getInt("dir_temp_version", 0);
            if (version != 1) {
                FileMover fm = new FileMover();
                fm.clearDirectory(PATH.getCacheDir(), false);
                SPHelper.getInstance().setInt("dir_temp_version", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pluginsInstalled is set only after PluginManager.installInitPlugins returns, so a throw
     * leaves it false and a later call tries again. onAppExit does not reset it.
     */
    public static void installInitPlugins() {
        if (pluginsInstalled)
            return;
    	PluginManager.installInitPlugins();
        pluginsInstalled = true;
    }

    /**
     * Needs mAppContext to be set. Stores this package's first signing signature in Jni.ac. On
     * failure the exception is logged and Jni.ac keeps its previous value.
     */
    public static void loadAppSignature() {
        // read app signature;
        PackageManager pm = mAppContext.getPackageManager();
        try {
            Jni.ac = pm.getPackageInfo(
                    mAppContext.getApplicationInfo().packageName,
                    PackageManager.GET_SIGNATURES).signatures[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The skin falls back to the fixed name when the configured skin directory is missing, or when
     * iReader_version parses below 6800. With no stored version the default "0" parses to 0, so
     * the skin is reset. A non-numeric version is ignored. The theme is always built with the
     * fixed name, and initVersion then gets the configured skin, which may have just been reset.
     */
    public static void initTheme() {
        if (!FILE.isDirExist(PATH.getSkinsDir()
                + ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
            ConfigMgr.getInstance().getGeneralConfig().setReaderSkin("\u7ecf\u5178\u6728\u7eb9");
        }
        String strVer = SPHelper.getInstance().getString("iReader_version", "0");
        try {
            int ver = Integer.parseInt(strVer);
            if (ver < 6800) {// 更换皮肤（6.8以前版本）
                ConfigMgr.getInstance().getGeneralConfig().setReaderSkin("\u7ecf\u5178\u6728\u7eb9");
            }
        } catch (Exception e) {
        }
        mITheme = new DefaultSkinTheme("\u7ecf\u5178\u6728\u7eb9", mAppContext);
        mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
    }

    /**
     * Multi-window mode exists from Android 7 (N). Below that, or with no current activity, the
     * result is false.
     */
    public static boolean isInMultiWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getCurrActivity() != null && getCurrActivity().isInMultiWindowMode();
    }

    public static boolean isForeground() {
        return isPaused;
    }

    /*************************************************************************
     * 描述： 应用程序是否已经成功初始化完毕
     *
     * @return true已经初始化，false尚未初始化
     *************************************************************************/
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The send helpers hold the class lock and drop the message while currHandler is null. Unlike
     * getCurrHandler, they never create a handler.
     */
    public synchronized static void sendEmptyMessage(int what) {
        if (currHandler != null) {
            currHandler.sendEmptyMessage(what);
        }
    }

    public synchronized static void sendMessage(Message msg) {
        if (currHandler != null) {
            currHandler.sendMessage(msg);
        }
    }

    /**
     * The Message comes from currHandler's pool, so it already targets that handler.
     */
    public synchronized static void sendMessageDelay(int what, Object obj, long delayMillis) {
        if (currHandler != null) {
            Message msg = currHandler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            currHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    public static void setEnableScrollToLeft(boolean isScroll) {
        enableScrollToLeft = isScroll;
    }

    public static void setEnableScrollToRight(boolean isScroll) {
        enableScrollToRight = isScroll;
    }

    /**
     * The listener and data are stored on the current activity, if it is one of the three base
     * types, before what-code 3101 is posted with obj set to {text, title}.
     */
    public static void showDialog_OK(String text, String title,
                                     ListenerDialogEvent listener, Object data) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogListener(listener, data);
            } else if (currActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) currActivity).setDialogEventListener(listener, data);
            } else if (currActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) currActivity).setDialogEventListener(listener, data);
            }

        }
        sendObjectMessage(3101, new String[]{text,
                title});
    }

    /**
     * Obtains the Message through getCurrHandler, which creates and stores a main-looper handler
     * if none is set, so sendMessage then posts through it. arg1 carries dialogType. arg2 is 0
     * when isCancelShow is true and 1 when it is false.
     */
    public static void showDialog_custom(String txt, String title,
                                          int dialogType, ListenerDialogEvent listener, boolean isCancelShow,
                                          Object data) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogListener(listener, data);
            } else if (currActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) currActivity).setDialogEventListener(listener, data);
            } else if (currActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) currActivity).setDialogEventListener(listener, data);
            }

        }
        String[] ss = new String[]{txt, title};
        Handler handler = getCurrHandler();
        Message msg = handler.obtainMessage();
        msg.what = 3103;
        msg.arg1 = dialogType;
        msg.arg2 = isCancelShow ? 0 : 1;
        msg.obj = ss;
        sendMessage(msg);
    }

    /**
     * Posts what-code 3 with the text, only while an activity is current. showEmptyProgress sends
     * the same code with an empty string.
     */
    public static synchronized void showProgressDialog(String progtressInfo) {
        if (currActivity != null) {
            sendObjectMessage(3, progtressInfo);
        }
    }

    /**
     * Posts what-code 2. The text is lost if no handler is current at the time.
     */
    public static void showToast(String text) {
        sendObjectMessage(2, text);
    }

    public synchronized static void startActivity(Intent intent) {
        if (currActivity != null) {
            currActivity.startActivity(intent);
        }
    }

    /**
     * Releases the cache, downloads, session, receivers, event collection, red-point listeners and
     * billing, in this order. If the current activity is a WindowController, plugins are released,
     * only that activity is finished, and a ScreenFilterService stop is posted. Otherwise every
     * listed activity is finished. With no current activity it returns before resetting the init
     * flags and mainHandler.
     */
    public static void onAppExit() {
        VolleyLoader.getInstance().release();
        CacheCleaner.clear();
        DownloadManager.getInstance().stopAll();
        Account.getInstance().clearSession();
        AppExitHandler.getInstance().onExit();
        AccountStateManager.getInstance().release();
        // unregister ApkReceiver
        ApkReceiver.unregister(getAppContext());
        unregisterNetworkReceiver();

        BEvent.eventClose();

        DataCollector.getInstance().close();

        // 清除红点监听
        RedPointManager.getInstance().clearListeners();
        // 恢复应用默认状态
        APP.setMode(0);
        NavConfigManager.reset();
        GooglePlayPayManager.getInstance().release();
        isAppActive = false;

        // unregisterReceiver throws for a receiver that isn't registered; that exception is
        // swallowed here.
        try {
            if (getAppContext() != null && IreaderApplication.getInstance().screenFilterReceiver != null) {
                getAppContext().unregisterReceiver(IreaderApplication.getInstance().screenFilterReceiver);
            }
        } catch (Exception e) {

        }

        if (getCurrActivity() == null) {
            return;
        } else if (getCurrActivity() instanceof WindowController) {
            PluginManager2.getInstance().release(mAppContext);
            getCurrActivity().finish();
            getCurrHandler().post(new Runnable() {
                @Override
                public void run() {
                    ScreenFilterService.stop(mAppContext);
                }
            });
        } else {
            finishAllActivities();
        }
        initialized = false;
        initializing = false;
        isPaused = false;
        mainHandler = null;
    }

    /**
     * 注册网络状态接收广播
     */
    public static void registerNetworkReceiver() {
        // The flag is set only after registerReceiver succeeds, so a failed attempt can be
        // retried. Priority 1000 places this receiver ahead of lower-priority ones for ordered
        // broadcasts.
        if (networkReceiverRegistered)
            return;
        try {
            IntentFilter filter = new IntentFilter(
                    "android.net.conn.CONNECTIVITY_CHANGE");
            filter.setPriority(1000);
            getAppContext().registerReceiver(networkReceiver, filter);
            networkReceiverRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************************************************************
     * 描述：　吐丝公共网络连接错误提示
     *************************************************************************/
    public static void showNetErrorToast() {
        showToast(getString(R.string.net_error_toast));
    }

    public synchronized static void showEmptyProgress() {
        if (currActivity != null) {
            sendObjectMessage(3, "");
        }
    }

    /**
     * 注销网络状态接收广播
     */
    public static void unregisterNetworkReceiver() {
        // The flag is cleared only when unregistering succeeds. When nothing is registered, the
        // call returns without touching the context.
        if (!networkReceiverRegistered)
            return;
        try {
            getAppContext().unregisterReceiver(networkReceiver);
            networkReceiverRegistered = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when bookKey differs from currBookKey or the current state is NONE or ERROR. Example:
     * the same key in STATE_LOADING or STATE_DONE gives false. bookKey must not be null, since
     * equals is called on it; a null currBookKey simply compares unequal.
     */
    public synchronized static boolean isNewBookWithState(String bookKey) {
        if (!bookKey.equals(currBookKey)
                || (currBookState == APP.STATE_NONE || currBookState == APP.STATE_ERROR)) {
            return true;
        }
        return false;
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public synchronized static void setBookStatus(String bookKey, int bookMode) {
        currBookKey = bookKey;
        currBookState = bookMode;
    }

    /**
     * On Q and later, an activity that is not on top is ignored entirely, leaving currActivity and
     * currHandler unchanged. The pageView event is sent only for a real change to a non-null
     * activity. Example: moving from x.MainActivity to x.ReadActivity records lastPage
     * MainActivity and currentPage ReadActivity.
     */
    public synchronized static void setCurrActivity(Activity activity) {
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
    		if (!Util.isTopActivity(activity)) {
    			return;
    		}
    	}
        //同一Activity或者Activity为空时，不需要记录PV
        if (APP.currActivity != activity && activity != null) {
            if (APP.currActivity != null) {
                APP.lastActivityName = APP.currActivity.getClass().getSimpleName();
            }
            try {
                //记录两次activity间跳转PV
                HashMap<String, String> params = new HashMap<>();
                // The short name is the part after the last dot. lastIndexOf returns -1 for a name
                // with no dot, so adding 1 keeps the whole name.
                String lastPageName = APP.currActivity == null ? "" :
                        APP.currActivity.getComponentName().getClassName().substring(APP.currActivity.getComponentName().getClassName().lastIndexOf(".") + 1);
                String currentPageName = activity.getComponentName().getClassName().substring(activity.getComponentName().getClassName().lastIndexOf(".") + 1);
                params.put("lastPage", lastPageName);
                params.put("currentPage", currentPageName);
                BEvent.event("pageView", params);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        APP.currActivity = activity;
        // currHandler follows the new activity's type. For an activity of none of these four
        // types, the previous handler is kept even though currActivity has changed.
        if (activity != null) {
            if (activity instanceof ActivityBase) {
                currHandler = ((ActivityBase) activity).getMessageHandler();
            } else if (activity instanceof WelcomeActivity) {
                currHandler = ((WelcomeActivity) activity).getHandler();
            } else if (activity instanceof ProxyFragmentActivity) {
                currHandler = ((ProxyFragmentActivity) activity).getHandler();
            } else if (activity instanceof FragmentActivityBase) {
                currHandler = ((FragmentActivityBase) activity).getHandler();
            }
        } else {
            currHandler = null;
        }

    }

    public synchronized static void sendMessage(int what, int arg1, int arg2) {
        if (currHandler != null) {
            Message msg = currHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            currHandler.sendMessage(msg);
        }
    }

    public synchronized static void removeMessages(int what) {
        if (currHandler != null) {
            currHandler.removeMessages(what);
        }
    }

    /**
     * Counts entries in /sys/devices/system/cpu named "cpu" followed by exactly one digit.
     * Example: cpu0 to cpu7 gives 8, while cpufreq, cpuidle and cpu10 or above do not match. Any
     * exception returns 1, including a null listing, which throws at files.length.
     */
    public static int getCpuCount() {
        try {
            // Get detailed CPU info
            File dir = new File("/sys/devices/system/cpu/");

            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by a single digit
                    // number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }

                    return false;
                }

            });

            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Like isNewBookWithState, except that STATE_ERROR for the same key counts as not new. The
     * same key in STATE_ERROR gives false here but true there.
     */
    public synchronized static boolean isNewBook(String bookKey) {
        if (!bookKey.equals(currBookKey) || currBookState == APP.STATE_NONE) {
            return true;
        }
        return false;
    }

    public synchronized static void sendMessageDelay(Message msg, long delayMillis) {
        if (currHandler != null) {
            currHandler.sendMessageDelayed(msg, delayMillis);
        }

    }

    /**
     * Same listener registration as showDialog_OK, then posts what-code 3102 with obj set to
     * {text, title}.
     */
    public static void showErrorDialog(String text, String title,
                                       ListenerDialogEvent listener, Object data) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogListener(listener, data);
            } else if (currActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) currActivity).setDialogEventListener(listener, data);
            } else if (currActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) currActivity).setDialogEventListener(listener, data);
            }

        }
        sendObjectMessage(3102, new String[]{text,
                title});
    }

    public static void setPageIndex(int pageIndex) {
        currentPageText = pageIndex + "";
    }

    /**
     * Goes through the current activity, so the binding is tied to that activity's context.
     * Nothing happens when no activity is current, as with bindServiceSafely.
     */
    public synchronized static void unbindServiceSafely(ServiceConnection conn) {
        if (currActivity != null) {
            currActivity.unbindService(conn);
        }
    }

    /**
     * Only ActivityBase and FragmentActivityBase are handled; any other current activity is left
     * as it is.
     */
    public synchronized static void cancelProgress() {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).cancelProgressDialog();
            } else if (currActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) currActivity).cancelProgressDialog();
            }
        }
    }

    public static void setInitialized(boolean v) {
        initialized = v;
    }

    public static String getUserName2() {
        return Account.getInstance().getUserName();

    }

    public static String resolveString(String text, String defVal) {
        if (text != null && text.startsWith("@string/")) {
            int resId = getResources().getIdentifier(text, "string",
                    getAppContext().getPackageName());
            if (resId != 0) {
                try {
                    return getResources().getString(resId);
                } catch (IndexOutOfBoundsException e) {
                    return defVal;
                }
            }
        }
        return defVal;
    }

    /**
     * Only ActivityBase and ProxyFragmentActivity receive the key listener here. The message is
     * built exactly as in the other overload, including the arg2 encoding of isCancelShow.
     */
    public static void showDialog_custom(String txt, String title,
                                          int dialogType, ListenerDialogEvent listener, boolean isCancelShow,
                                          Object data, DialogInterface.OnKeyListener onKeyListener) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogListenerWithKey(listener,
                        data, onKeyListener);
            } else if (currActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) currActivity).showDialogWithKeyListener(listener,
                        data, onKeyListener);
            }
        }
        String[] ss = new String[]{txt, title};
        Handler handler = getCurrHandler();
        Message msg = handler.obtainMessage();
        msg.what = 3103;
        msg.arg1 = dialogType;
        msg.arg2 = isCancelShow ? 0 : 1;
        msg.obj = ss;
        sendMessage(msg);
    }

    public static int getColor(@ColorRes int colorId) {
        return ContextCompat.getColor(getAppContext(),colorId);
    }

    /**
     * True while an accessibility service with touch exploration (a screen reader) is on.
     */
    public static boolean isAccessibilityEnabled() {
        AccessibilityManager am = (AccessibilityManager) getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    /**
     * True when the current activity's window is full screen (no status bar).
     */
    public static boolean isFullScreenMode() {
        Activity act = getCurrActivity();
        return act != null && (act.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * Returns false only when WebNavigator.open throws. currActivity is passed even when it is
     * null.
     */
    public synchronized static boolean openUrl(String urlStr) {
        try {
            WebNavigator.open(currActivity, urlStr);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public synchronized static void startActivityForResult(Intent intent,
                                                           int paramInt) {
        if (currActivity != null) {
            currActivity.startActivityForResult(intent, paramInt);
        }
    }

    /**
     * Null or empty content is not sent. The POST body is content as UTF-8 bytes. Event 0 toasts
     * failure. Event 5 toasts success when the response contains "ok" in any case, so "OK" and
     * "token" both count, and failure otherwise. Other event codes are ignored.
     */
    public static void submitFeedback(final String url, final String content) {
        if (TextUtils.isEmpty(content))
            return;
        HttpRequester requster = new HttpRequester();
        requster.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase httpRequest, int eventType,
                                    Object param) {
                if (eventType == 0) {
                    showToast(R.string.feedback_false);
                } else if (eventType == 5) {
                    if (param == null) {
                        showToast(R.string.feedback_false);
                    } else {
                        String response = (String) param;
                        if (response != null
                                && response.toLowerCase().indexOf("ok") >= 0) {
                            showToast(R.string.feedback_ok);
                        } else {
                            showToast(R.string.feedback_false);
                        }
                    }
                }
            }
        });
        try {
            requster.postBytesAsync(URL.decorateUrl(url), content.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Binds through the current activity with the given flags. Nothing happens when no activity is
     * current.
     */
    public synchronized static void bindServiceSafely(Intent intent, ServiceConnection conn,
                                                      int flags) {
        if (currActivity != null) {
            currActivity.bindService(intent, conn, flags);
        }
    }

    /**
     * Posts through the current activity's handler when one is set. Otherwise getCurrHandler
     * creates and stores a main-looper handler and the action is posted there.
     */
    public static void postToMainThread(Runnable action) {
        Handler h = getCurrHandler();
        if (h == null) {
            h = new Handler(Looper.getMainLooper());
        }
        h.post(action);
    }

    /**
     * 当前Activity是否在多个分屏内
     *
     * @param activity
     * @return true->多个分屏中，false->单个分屏中
     */
    public static boolean isActivityInMultiWindow(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity != null
                && activity.isInMultiWindowMode();
    }


    public static void setAppContext(Context ctx) {
        mAppContext = ctx;
    }


    public static void postToMainThreadDelayed(Runnable action, long delayMillis) {
        Handler h = getCurrHandler();
        if (h == null) {
            h = new Handler(Looper.getMainLooper());
        }
        h.postDelayed(action, delayMillis);
    }

    // 发送可携带数据的消息
    public synchronized static void sendObjectMessage(int what, Object obj) {
        if (currHandler != null) {
            Message msg = currHandler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            currHandler.sendMessage(msg);
        }

    }

    public static void setMode(int modevalue) {
        mode = modevalue;
    }

    /**
     * Leaves mDm unchanged when no activity is current.
     */
    public synchronized static void fillDisplayMetrics(DisplayMetrics mDm) {
        if (currActivity != null) {
            currActivity.getWindowManager().getDefaultDisplay().getMetrics(mDm);
        }
    }

    /**
     * Posts what-code 20 with the Spanned text as obj.
     */
    public static void showSpanned(Spanned mSpanned) {
        sendObjectMessage(20, mSpanned);
    }

    /**
     * The callback is attached only when the activity is an ActivityBase. What-code 3 is posted
     * for any current activity.
     */
    public synchronized static void showProgressWithCallback(String strShow,
                                                             ResultCallback mCallback, Object data) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).notifyProgress(mCallback, data);
            }
            sendObjectMessage(3, strShow);
        }
    }

    /**
     * FragmentActivityBase is checked before ActivityBase. Other activities, or none, fall back to
     * the message-based showProgressDialog, and cancelable is dropped on that path.
     */
    public synchronized static void showProgressDialogEx(String strProgressInfo,
                                                         boolean cancelable) {
        Activity act = getCurrActivity();
        if (act instanceof FragmentActivityBase) {
            ((FragmentActivityBase) act).showProgressDialog(strProgressInfo, cancelable);
        } else if (act instanceof ActivityBase) {
            ((ActivityBase) act).showProgress(strProgressInfo, cancelable);
        } else {
            showProgressDialog(strProgressInfo);
        }
    }

    /**
     * Shows the processing dialog, then requests book lists with the arguments 3, 1 and 10 as
     * given. TaskResultCallback later hides the dialog and shows either the lists or an error
     * toast.
     */
    public static void processWithDialog(String[] mDatas, BookListDialogListener mListener) {
        showProgressDialog(getResources().getString(R.string.bksh_dialog_processing));
        BookListApi.getInstance().requestBookLists(3, 1, 10,
                new TaskResultCallback(mDatas, mListener));
    }

    /**
     * Posts what-code 3100 with an empty title and the message text. showDialogWithTitle sends the
     * same code with a real title.
     */
    public static void showConfirmDialog(String strDialog,
                                         ListenerDialogEvent listener, Object data) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogListener(listener, data);
            } else if (currActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) currActivity).setDialogEventListener(listener, data);
            } else if (currActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) currActivity).setDialogEventListener(listener, data);
            }

        }
        sendObjectMessage(3100, new String[]{"",
                strDialog});
    }


    public static void showDialogWithTitle(String title, String strDialog, ListenerDialogEvent listener, Object data) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogListener(listener, data);
            } else if (currActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) currActivity).setDialogEventListener(listener, data);
            } else if (currActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) currActivity).setDialogEventListener(listener, data);
            }

        }
        sendObjectMessage(3100, new String[]{title,
                strDialog});
    }

    /**
     * arg2 is left at the 0 of a freshly obtained Message, the same value showDialog_custom sends
     * when isCancelShow is true. arg1 carries mark.
     */
    public static void showDialogWithArg(String strDialog, int mark,
                                         ListenerDialogEvent listener, Object data) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogListener(listener, data);
            } else if (currActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) currActivity).setDialogEventListener(listener, data);
            } else if (currActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) currActivity).setDialogEventListener(listener, data);
            }

        }
        String[] ss = new String[]{"", strDialog};
        Handler handler = getCurrHandler();
        Message msg = handler.obtainMessage();
        msg.what = 3103;
        msg.arg1 = mark;
        msg.obj = ss;
        sendMessage(msg);
    }

    /**
     * Same as showDialogWithArg, except that obj carries the given title in place of the empty
     * one.
     */
    public static void showDialogWithArgAndTitle(String title, String strDialog, int mark, ListenerDialogEvent listener, Object data) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogListener(listener, data);
            } else if (currActivity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) currActivity).setDialogEventListener(listener, data);
            } else if (currActivity instanceof FragmentActivityBase) {
                ((FragmentActivityBase) currActivity).setDialogEventListener(listener, data);
            }

        }
        String[] ss = new String[]{title, strDialog};
        Handler handler = getCurrHandler();
        Message msg = handler.obtainMessage();
        msg.what = 3103;
        msg.arg1 = mark;
        msg.obj = ss;
        sendMessage(msg);
    }

    /**
     * A null view throws. Mode 3 passes false, false to ScrollPauseListener; mode 2 passes false,
     * true; mode 1 passes true, true. For any other mode the list keeps its current scroll
     * listener, and the given listener is not attached either.
     */
    public static void applyListScrollStyle(AbsListView view, AbsListView.OnScrollListener listener) {

        if (view == null) {
            throw new IllegalArgumentException("view 不能为空");
        }
        int mode = LoadStrategy.getMode(APP.getAppContext());
        if (mode == 3) {
            view.setOnScrollListener(new ScrollPauseListener(VolleyLoader.getInstance().getImageLoader(), false,
                    false, listener));
        } else if (mode == 2) {
            view.setOnScrollListener(new ScrollPauseListener(VolleyLoader.getInstance().getImageLoader(), false, true,
                    listener));
        } else if (mode == 1) {
            view.setOnScrollListener(new ScrollPauseListener(VolleyLoader.getInstance().getImageLoader(), true, true,
                    listener));
        }
    }

    public static void applyListScrollStyle(AbsListView view) {
        APP.applyListScrollStyle(view, null);
    }

    /**
     * DisplayMatrix 分辨率获取
     *
     * @param context 若当前 currActivity 不存在 使用该 context
     * @return
     */
    public static DisplayMetrics getDisplayMetricsFor(Context context) {
        // The base resources of an ActivityBase take priority over the given context. With neither
        // available, the application resources are used.
        if (getCurrActivity() != null
                && getCurrActivity() instanceof ActivityBase) {
            return ((ActivityBase) getCurrActivity()).getBaseResources().getDisplayMetrics();
        } else if (context != null) {
            return context.getResources().getDisplayMetrics();
        }

        return getResources().getDisplayMetrics();
    }


    /**
     * Records the real shared-preferences and database directories in PATH, each with a trailing
     * slash. The preferences directory is found by calling ContextWrapper.getSharedPrefsFile
     * through reflection.
     */
    public static class PathInitializer {

        public static Method sharedPrefsFileMethod;

        // return true:hooked
        public static boolean initSharedPrefsHook() {
            // The Method is cached, so later calls return true without reflection. A false result
            // means setSharedPrefsDir will do nothing.
            if (sharedPrefsFileMethod != null)
                return true;
            try {
                @SuppressWarnings("rawtypes")
                Class[] argTypes = new Class[]{String.class};
                Class<?> cws = Class.forName("android.content.ContextWrapper");
                sharedPrefsFileMethod = cws.getMethod("getSharedPrefsFile", argTypes);
                return true;
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return false;
        }

        public static void setSharedPrefsDir(Context ctx) {
            File f = null;
            if (sharedPrefsFileMethod == null) {
                return;
            }

            try {
                // Asks for the file of the preferences name "A" only to learn its parent
                // directory. That directory is kept only if it exists and is writable, for example
                // ".../shared_prefs" becomes ".../shared_prefs/".
                f = (File) sharedPrefsFileMethod.invoke(ctx, "A");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (f == null)
                return;
            File parent = f.getParentFile();
            if (parent != null && parent.isDirectory() && parent.canWrite()) {
                PATH.sharedPrefsDir = parent.getAbsolutePath();
                if (!PATH.sharedPrefsDir.endsWith("/")) {
                    PATH.sharedPrefsDir += "/";
                }
            }
        }

        /**
         * The database path of iReader.db is used only for its parent directory, under the same
         * exists-and-writable rule and trailing-slash handling.
         */
        public static void setDatabaseDir(Context ctx) {
            File f = ctx.getDatabasePath("iReader.db");
            if (f == null)
                return;
            File parent = f.getParentFile();
            if (parent != null && parent.isDirectory() && parent.canWrite()) {
                PATH.databasesDir = parent.getAbsolutePath();
                if (!PATH.databasesDir.endsWith("/")) {
                    PATH.databasesDir += "/";
                }
            }
        }
    }

    public interface ResultCallback {
        public void onResult(Object r);
    }

    /**
     * After every change it refreshes VIP status, reloads the ad schedule and notifies store
     * channel views. It stops there when the old user is non-empty and equal to the new one.
     * Otherwise it posts 221 to mainHandler if set, rebuilds the search SQL, logs a login event
     * and updates the account state. User info is fetched and push registration runs only when the
     * account has a token. Every path returns true.
     */
    public static AccountChangeListener accountChangeListener = new AccountChangeListener() {
        @Override
        public boolean onAfterAccountChange(String oldUsr, String newUsr) {
            Account.getInstance().refreshVip();
            AdScheduleManager.loadSchedule();
            StoreChannelView.notifyListeners();
            if (!TextUtils.isEmpty(oldUsr) && oldUsr.equals(newUsr)) {
                return true;
            }
            Handler m = mainHandler;
            if (m != null)
                m.sendEmptyMessage(221);

            LocalBookDb.getInstance().buildSearchSql();
            BEvent.event("login");

            AccountStateManager.getInstance().onAccountChanged();
            if (!Account.getInstance().hasToken()) {

                return true;

            }
            new UserInfoFetcher().fetchUserInfo();
            PushManager.getInstance().register(APP.getContext(), null);

            return true;
        }

        @Override
        public boolean onBeforeAccountChange(String oldUsr, String newUsr) {
            return true;
        }
    };

    /**
     * Downloads the avatar named by obj into a .tmp file next to its hashed cache path. Event 7
     * renames the .tmp file into place, stores the progress url as the new stamp and posts 220 to
     * the current handler if one is set. Event 0 deletes the .tmp file.
     */
    public static NameChangeListener avatarUploadListener = new NameChangeListener() {
        @Override
        public void onValueChanged(String rawUrl, String obj) {
            try {
                // The stamp key is KEY_AVATAR_MODIFIED followed by the MD5 of the cache path, so
                // each cached file keeps its own stamp.
                final String file = PATH.getHashedCachePath(obj);
                final String tmpfile = file + ".tmp";
                final String LK = "KEY_AVATAR_MODIFIED";
                final String lastCDS = LK + MD5.getMD5(file);
                final SPHelper sp = SPHelper.getInstance();
                final String lastStamp = sp.getString(lastCDS, null);
                HttpRequester r = new HttpRequester();
                r.setOnHttpEventListener(new OnHttpEventListener() {
                    @Override
                    public void onHttpEvent(HttpRequestBase hrb, int event, Object obj) {
                        switch (event) {
                            case 0:
                                FILE.delete(tmpfile);
                                break;
                            case 7:
                                try {
                                    ProgressInfo pi = (ProgressInfo) obj;
                                    FILE.rename(tmpfile, file);
                                    sp.setString(lastCDS, pi.url);
                                    Handler h = APP.getCurrHandler();
                                    if (h != null)
                                        h.sendEmptyMessage(220);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;
                        }
                    }
                });
                // The stored stamp is sent only while the cached file exists, so a stamp left over
                // from a deleted file is not reused.
                String oldStmap = null;
                if (FILE.isExist(file)) {
                    oldStmap = lastStamp;
                }

                r.downloadIfModified(obj, tmpfile, oldStmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public static ChannelProvider drmCallback = new ChannelProvider() {

        @Override
        public void onSuccess(String channelStr) {
            core.setMemTime(channelStr);
        }

        @Override
        public void onFailure() {
            // Falls back to the device clock in whole seconds. Example: 12345678 ms becomes 12345.
            long curTime = System.currentTimeMillis() / 1000;
            core.setPhoneCurtTime(curTime);
        };
    };

    // 右下角通知显示
    public static int notificationNum = 0;

    /**
     * Runs r through BackgroundExecutor instead of any UI handler.
     */
    public static void postTask(Runnable r) {
        BackgroundExecutor.execute(r);
    }

    /**
     * The delay is timed on the main-looper handler; when it expires, r is handed to
     * BackgroundExecutor instead of running on that handler.
     */
    public static void postTaskDelayed(final Runnable r, long delayMillis) {
        postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                postTask(r);
            }
        }, delayMillis);
    }

    /**
     * 设置通知栏右下角 圆点
     */
    @SuppressLint("WrongConstant")
    public static void updateBadge(Context ctx, boolean bOpen) {
        // A true bOpen resets the count to 0 and broadcasts, but skips the broadcast when the
        // count is already 0. A false bOpen adds 1. Example: two false calls broadcast 1 and then
        // 2, and a following true call broadcasts 0.
        if (bOpen) {
            if (notificationNum == 0) {
                return;
            }
            notificationNum = 0;
        } else {
            ++notificationNum;
        }
        Intent intent = new Intent();
        intent.setAction("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", "com.torbedor.read");
        intent.putExtra("className", "com.torbedor.read.ui.activity.WelcomeActivity");
        intent.putExtra("notificationNum", notificationNum);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.addFlags(16777216);
        }
        ctx.sendBroadcast(intent);
    }
}
