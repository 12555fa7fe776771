/*
 * Sets up process-wide state for the app and chooses a startup path for each process.
 * attachBaseContext publishes the singleton, applies dev-flavour channel overrides and flags the
 * ":push" and ":ppp" processes. onCreate then gives those processes only the context wrapper and a
 * main-thread handler. The main process also gets the background and log threads, crash reporting,
 * analytics and activity tracking. The static handler runs the app-lock runnable, which
 * scheduleAppLock delays by BACKGROUND_DELAY_MS, and getResources and getTheme substitute skin
 * resources when a reader skin is set.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import androidx.multidex.MultiDexApplication;

import app.monitor.LogWriterThread;
import app.monitor.MonitorConfigLoader;

import ad.schedule.AdMobManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.bugly.crashreport.CrashReport;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.applock.ActivityAppLock;
import com.torbedor.iReader.applock.ScreenFitlerReceiver;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.plugin.IreaderResource;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;

import app.store.NavConfigManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.usagetime.UseTimeTracker;

import app.misc.PluginContextWrapper;

public class IreaderApplication extends MultiDexApplication
{
    /**
     * Runs from onCreate, after attachBaseContext may have replaced Device.CUSTOMER_ID with the
     * dev-flavour override, so the registered channel reflects that override.
     */
    private void initCrashReport()
    {
        CrashReport.setIsDevelopmentDevice(getApplicationContext(), false);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(Device.CUSTOMER_ID);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback()
        {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack)
            {
                // Entries are added in order, and any exception, such as no current activity,
                // stops the rest; the partly filled map is still returned, so a failure in the
                // fragment lookup still reports ActivityPosition.
                LinkedHashMap<String, String> arrayMap = new LinkedHashMap<>();
                try
                {
                    arrayMap.put("ActivityPosition", APP.getCurrActivity().getClass().getName());
                    arrayMap.put("fragmentPosition", BookStoreFragmentManager.getInstance().getCurrentFragment() != null ? BookStoreFragmentManager.getInstance().getCurrentFragment().getClass().getName() : "");
                    arrayMap.put("homePosition", String.valueOf(HomeActivity.currentTab));
                    arrayMap.put("userName", Account.getInstance().getUserName());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return arrayMap;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack)
            {
                return null;
            }
        });
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * Runs on its own thread so onCreate does not wait; initDone becomes true only if the call
     * completes without throwing.
     */
    private void startBackgroundInit()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    AdMobManager.onDestroy();
                    initDone = true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static IreaderApplication instance;
    public static Handler handler;
    public Runnable appLockRunnable;
    public IreaderResource skinResources = null;
    public Resources.Theme customTheme = null;
    public PluginContextWrapper appContext = null;
    public boolean isPushProcess = false;

    /**
     * Incremented on each onActivityStarted and decremented on each onActivityStopped, so it
     * counts activities currently started; zero means none is visible.
     */
    public int startedActivityCount = 0;

    /**
     * 60 * 1000 ms is one minute, the delay scheduleAppLock waits before the lock runnable runs.
     */
    public static final long BACKGROUND_DELAY_MS = 60 * 1000;

    private void registerActivityCallbacks() {
        // Keeps APP's activity list in step with creation and destruction and maintains
        // startedActivityCount; registered only in the main process.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                APP.addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
            }

            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override
            public void onActivityDestroyed(Activity activity) {
                APP.removeActivity(activity);
            }
        });
    }

    public IreaderApplication()
    {
        // Sets screenFilterEnabled even when the app is in the background; the lock screen is
        // launched only if the app is in the foreground and APP has a current activity to start it
        // from.
        appLockRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                APP.screenFilterEnabled = true;

                if (Util.isAppOnForeground())
                {
                    if (APP.getCurrActivity() != null)
                    {
                        Intent intent = new Intent(APP.getCurrActivity(), ActivityAppLock.class);
                        APP.getCurrActivity().startActivity(intent);
                    }
                }

            }
        };
    }

    /**
     * Matches this process's pid against the running-process list and returns null when no entry
     * matches; needs instance, which attachBaseContext sets.
     */
    public static String getCurrentProcessName()
    {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) IreaderApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses())
        {
            if (process.pid == pid)
            {
                return process.processName;
            }
        }
        return null;
    }

    public static IreaderApplication getInstance()
    {
        return instance;
    }

    public ScreenFitlerReceiver screenFilterReceiver;
    public LogWriterThread monitorThread;

    @Override
    public void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Set before isPushOrPppProcess below, which reaches the ActivityManager through
        // getInstance.
        instance = this;
        APP.setAppContext(this);
        // The current IDs serve as defaults, so with no stored keys nothing changes; the channel
        // is read later by initCrashReport.
        if (Util.isDevFlavour())
        {
            Device.CUSTOMER_ID = SPHelper.getInstance().getString("test_config_channel", Device.CUSTOMER_ID);
            Device.ALT_CUSTOMER_ID = SPHelper.getInstance().getString("test_config_inner_version", Device.ALT_CUSTOMER_ID);
        }

        // isPushProcess decides which branch onCreate takes, so it has to be set here, before
        // onCreate runs.
        if (!isPushOrPppProcess())
        {
            CrashHandler.getInstance();
            PluginManager.init(this);
        }
        else
        {
            isPushProcess = true;
        }
    }

    public FirebaseAnalytics analytics;

    public static final String ANALYTICS_TRACKING_ID = "YOUR_ANALYTICS_TRACKING_ID";
    public static final int LIMIT = 30;
    public static final boolean DEBUG_ENABLED = false;
    public static final String TRACKING_PREFERENCE_KEY = "trackingPreference";
    /**
     * Stays -1 in the ":push" and ":ppp" processes; only main-process onCreate sets it.
     */
    public static long startTimeMillis = -1;
    public static boolean initDone;

    private void initFirebaseAnalytics()
    {
        try
        {
            // Any Throwable leaves analytics null, so callers of getAnalytics may receive null.
            analytics = FirebaseAnalytics.getInstance(this);
        }
        catch (Throwable e)
        {
        }
    }

    public FirebaseAnalytics getAnalytics()
    {
        return analytics;
    }

    public Context getAppContext()
    {
        return appContext;
    }

    public LogWriterThread getMonitorThread()
    {
        return monitorThread;
    }

    /**
     * Compares by pid, and by name case-insensitively, against the package name plus ":push" or
     * ":ppp"; for example package p running as "p:push" gives true. A failure is handed to
     * CrashHandler.throwNativeCrash, and if that returns, the process is treated as the main one.
     */
    private boolean isPushOrPppProcess()
    {
        try
        {
            ActivityManager am = (ActivityManager) getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            String packageName = IreaderApplication.getInstance().getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes)
            {
                if (process.pid == myPid && (process.processName.equalsIgnoreCase(packageName + ":push") || process.processName.equalsIgnoreCase(packageName + ":ppp")))
                {
                    return true;
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            CrashHandler.throwNativeCrash(e);
        }

        return false;
    }

    /**
     * The log thread starts whatever the config says; only stderr redirection depends on it,
     * enabled when /sdcard/monitor.conf exists, is non-empty and the loader's parse returns true.
     */
    private void startMonitorThread()
    {
        boolean capture = false;
        final String confPath = "/sdcard/monitor.conf";
        if (FILE.isExist(confPath))
        {
            String conf = FILE.read(confPath);
            if (!TextUtils.isEmpty(conf))
            {
                MonitorConfigLoader loader = new MonitorConfigLoader();
                capture = loader.parse(conf);
            }
        }
        monitorThread = new LogWriterThread();
        monitorThread.start();

        if (capture)
        {
            LOG.redirectStderr();
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Push and ppp processes get only the context wrapper and handler; crash reporting,
        // analytics and lifecycle callbacks are set up in the main process only.
        if (isPushProcess)
        {
            instance = this;
            APP.setAppContext(this);
            appContext = new PluginContextWrapper(this);
            // Created on the main thread in onCreate, so the handler binds to the main looper and
            // appLockRunnable runs on the UI thread.
            handler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    dispatchHandlerMessage(IreaderApplication.this, msg);
                }
            };
        }
        else
        {
            // Started first so its work overlaps with the rest of onCreate.
            startBackgroundInit();
            startTimeMillis = System.currentTimeMillis();
            instance = this;
            APP.setAppContext(this);
            appContext = new PluginContextWrapper(this);
            ViewConfiguration.get(this);
            handler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    dispatchHandlerMessage(IreaderApplication.this, msg);
                }
            };
            startMonitorThread();

            initCrashReport();
            CrashHandler.getInstance().init(this, false);
            initFirebaseAnalytics();
            NavConfigManager.getInstance().markDirty();
            registerActivityCallbacks();
            UseTimeTracker.getInstance().registerLifecycle(getInstance());
        }
    }

    /**
     * Removes only a pending lock; a lock runnable that has already run is not undone.
     */
    public void cancelAppLock()
    {
        if (handler != null)
            handler.removeCallbacks(appLockRunnable);
    }

    public void scheduleAppLock()
    {
        if (handler != null)
        {
            // Removing first makes repeated calls restart the one-minute countdown instead of
            // queueing several locks.
            handler.removeCallbacks(appLockRunnable);
            handler.postDelayed(appLockRunnable, BACKGROUND_DELAY_MS);
        }
    }

    public void triggerAppLockNow()
    {
        if (handler != null)
        {
            handler.removeCallbacks(appLockRunnable);
            // Posted rather than called directly, so the lock runs on the handler's thread after
            // the message currently being handled.
            handler.post(appLockRunnable);
        }
    }

    public Handler getHandler()
    {
        return handler;
    }

    /**
     * Before APP is initialized, or when the reader skin is empty or equals that one literal name,
     * the base resources are returned. Otherwise a cached IreaderResource is built once, rebuilt
     * when the configured skin name changes, and re-synced when the base configuration or display
     * metrics differ, such as after rotation.
     */
    public Resources getResources() {

        if(APP.isInitialized() && !TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) && !ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals("经典木纹"))
        {
            if(skinResources == null){
                try {
                    skinResources = new IreaderResource(getAssets(), super.getResources().getDisplayMetrics(),super.getResources().getConfiguration(), ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                }catch (Exception e) {
                    // A failed build leaves skinResources null, so the next call tries to build it
                    // again while this one falls back to the base resources.
                    e.printStackTrace();
                    return super.getResources();
                }
                return skinResources;
            }else {
                if (!ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(skinResources.getSkinName())) {
                    skinResources = new IreaderResource(getAssets(), super.getResources().getDisplayMetrics(), super.getResources().getConfiguration(), ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                } else {
                    Configuration cfg_super = super.getResources().getConfiguration();
                    Configuration cfg_skin = skinResources.getConfiguration();
                    // A null base configuration counts as no difference; display metrics are
                    // compared only on API 17 and later.
                    boolean diff  = (cfg_super != null) && !cfg_super.equals(cfg_skin);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        DisplayMetrics dm_super = super.getResources().getDisplayMetrics();
                        DisplayMetrics dm_skin = skinResources.getDisplayMetrics();
                        diff = diff || (dm_super != null && !dm_super.equals(dm_skin));
                    }
                    if (diff) {
                        try {
                            skinResources.updateConfiguration(super.getResources().getConfiguration(), super.getResources().getDisplayMetrics());
                        } catch (Exception e) {
                            // On a failed update the cached skin resources are kept as they were
                            // and the base resources serve this call.
                            e.printStackTrace();
                            return super.getResources();
                        }
                    }
                }
                return skinResources;
            }
        }else
        {
            return super.getResources();
        }
    }

    /**
     * The custom theme is built once from PluginManager.mNowResources, copying the base theme's
     * attributes. Once made it is reused even if mNowResources later changes; while mNowResources
     * is null and no custom theme exists, the base theme is returned.
     */
    @Override
    public Resources.Theme getTheme()
    {
        Resources now = PluginManager.mNowResources;
        // 皮肤 Theme
        if (customTheme == null && now != null) {
            customTheme = now.newTheme();
            Resources.Theme theme = super.getTheme();
            if (theme != null)
            {
                customTheme.setTo(theme);
            }
        }
        if (customTheme != null) {
            return customTheme;
        }
        return super.getTheme();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Runs after super, so the framework has applied the new configuration before DeviceInfor
        // reinitializes its display metrics.
        DeviceInfor.initDisplayMetrics();
    }

    private void handleAppMessage(Message msg)
    {

    }

    /**
     * Static entry point that the handlers created in onCreate use to reach this instance's
     * private message handling.
     */
    public static void dispatchHandlerMessage(IreaderApplication application, Message msg)
    {
        application.handleAppMessage(msg);
    }

    public static final String MOBILE_APP_KEY = "YOUR_MOBILE_APP_KEY";
    public static final String SECONDARY_APP_KEY = "YOUR_SECONDARY_APP_KEY";

    /**
     * 打开一个文件准备写
     * 从Android7.0版本开始，私有文件的访问模式改变了，打开模式必须设置为Context.MODE_PRIVATE
     */
    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException
    {
        // Only an exact MODE_WORLD_READABLE is replaced; any other mode, such as MODE_APPEND, is
        // passed through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mode == Context.MODE_WORLD_READABLE)
        {
            mode = Context.MODE_PRIVATE;
        }
        return super.openFileOutput(name, mode);
    }
}
