/*
 * Measures how long the app stays on screen and reports it. Callbacks registered by
 * registerLifecycle count started activities and restart the timer in sessionStartMillis on
 * starts. When the count drops back to zero, flushUseTime measures the elapsed seconds and queues
 * an upload. On the single executor thread, recordSession appends that span to a per-day record
 * kept as JSON in SPHelper under use_time_recoder. The whole record is then sent through
 * ReportService, and a response code of 0 clears the stored record. Spans from rejected or failed
 * uploads therefore stay stored and go out again with the next upload.
 */
package app.usagetime;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.UseTimeUploadBean;
import com.torbedor.iReader.task.TaskUtil;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.store.api.ReportService;

import org.json.JSONObject;

import okhttp3.ResponseBody;

import com.google.gson.Gson;

public class UseTimeTracker {
    /**
     * Activities started minus activities stopped, leaving out the stop and start caused by a
     * configuration change; reaching zero on a stop is treated as the app leaving the screen.
     */
    public int activityCount = 0;
    /**
     * Start of the current span on SystemClock.uptimeMillis, which does not advance during deep
     * sleep, so sleep time is not counted. Written on the main thread by the callbacks and on the
     * executor thread after an accepted upload with saveJson set.
     */
    public long sessionStartMillis;
    /**
     * Set by a stop that belongs to a configuration change, so the matching start of the recreated
     * activity skips its increment and activityCount stays balanced across, for example, a
     * rotation.
     */
    public boolean configChanging = false;
    public boolean foreground = false;
    public boolean screenWake = false;//是否是待机唤醒
    public static UseTimeTracker instance;

    /**
     * Single thread, so uploads queued here run one at a time in the order they were queued.
     */
    public Executor executor = Executors.newSingleThreadExecutor();

    public UseTimeTracker() {

    }

    public static UseTimeTracker getInstance() {
        if (instance == null) {
            synchronized (UseTimeTracker.class) {
                if (instance == null) {
                    instance = new UseTimeTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Records the span since sessionStartMillis as a new session before returning the JSON, so
     * each call adds an entry to the stored record; null if recording failed.
     */
    public String getUseTimeJson() {
        return recordSession(-1);
    }

    public void registerLifecycle(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activityCount == 0 || !screenWake) {//如果退到后台时是从待机状态下唤醒的 就不算作前台切换微前台不论有多少activity在前台反复切换都算作是前台
                    foreground = true;
                    // Whenever screenWake is false this runs on every activity start, so moving
                    // between activities also restarts the span; only with screenWake set and
                    // activities already started is the running span kept.
                    sessionStartMillis = SystemClock.uptimeMillis();
                }
                // Second half of a configuration change: the stop skipped its decrement, so this
                // start skips the increment.
                if (configChanging) {
                    configChanging = false;
                    return;
                }
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (foreground && isScreenOn(activity)) {//如果在前台并且唤醒了屏幕 就认为是待机唤醒
                    screenWake = true;
                }
                if (screenWake) {
                    foreground = false;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Configuration changes stop and recreate the activity; counting that stop could
                // drop the count to zero and flush a span while the app is still visible.
                if (activity.isChangingConfigurations()) {
                    configChanging = true;
                    return;
                }
                activityCount--;
                // Last counted activity stopped: clear the wake flag and upload the span that ends
                // now.
                if (activityCount == 0) {
                    screenWake = false;
                    flushUseTime();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void flushUseTime() {
        uploadUseTime(false);
    }

    public void uploadUseTime(boolean saveJson) {
        // Seconds are taken on the calling thread at call time, not when the task runs, and
        // integer division truncates, e.g. 59,999 ms gives 59.
        final int seconds = (int) ((SystemClock.uptimeMillis() - sessionStartMillis) / 1000);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String json = recordSession(seconds);
                    ReportService api = new ReportService();
                    ResponseBody baseResp = api.reportReadTime(json, UUID.randomUUID().toString(), 1).execute().body();
                    if (baseResp != null) {
                        int code = new JSONObject(baseResp.string()).optInt("code");
                        if (code == 0) {
                            // The server accepted the whole stored record, so it is cleared; on
                            // any other code or an exception it stays, and the next session is
                            // appended to it and resent.
                            SPHelper.getInstance().setString("use_time_recoder", "");
                            if (saveJson) {
                                // Restarts the span after an accepted upload so time already
                                // reported is not measured again.
                                sessionStartMillis = SystemClock.uptimeMillis();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        executor.execute(runnable);
    }

    public String recordSession(int seconds) {
        try {
            // A negative argument means measure now from sessionStartMillis, as getUseTimeJson
            // does with -1.
            if (seconds < 0) {
                seconds = (int) ((SystemClock.uptimeMillis() - sessionStartMillis) / 1000);
            }
            String oldJson = SPHelper.getInstance().getString("use_time_recoder", "");
            Gson gson = new Gson();
            UseTimeUploadBean usebean = gson.fromJson(oldJson, UseTimeUploadBean.class);
            // No stored record, or a parse that yields null, starts a fresh one.
            if (usebean == null) {
                usebean = new UseTimeUploadBean();
            }
            if (usebean.today == null) {
                usebean.today = new UseTimeUploadBean.UseTime();
            }
            // The day comes from the server clock via TaskUtil, not the device clock. When it
            // differs from the stored day, the stored entry moves to history, e.g. a record for
            // day A read on day B ends with A in history and today holding only this session.
            String today = TaskUtil.formatDate(new Date(TaskUtil.getServerTime()));
            if (!TextUtils.isEmpty(usebean.today.day) && !today.equals(usebean.today.day)) {
                usebean.history.add(usebean.today);
                usebean.today = new UseTimeUploadBean.UseTime();
            }
            if (TextUtils.isEmpty(usebean.today.day)) {
                usebean.today.day = today;
            }
            usebean.today.sessions.add(seconds);

            String newJSon = gson.toJson(usebean);
            SPHelper.getInstance().setString("use_time_recoder", newJSon);
            return newJSon;
        } catch (Throwable ex) {
            return null;
        }
    }

    private boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20; older releases fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isInteractive();
        } else {
            return pm.isScreenOn();
        }
    }

}
