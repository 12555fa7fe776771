/*
 * Tells listeners when the app's first activity starts (foreground) and when its last started
 * activity stops (background).
 */
package common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    public interface Listener {
        void onForeground();

        void onBackground();
    }

    private static final AppForegroundMonitor instance = new AppForegroundMonitor();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount = 0;
    private boolean initialized = false;

    public static AppForegroundMonitor getInstance() {
        return instance;
    }

    public synchronized void init(Application app) {
        if (!initialized) {
            initialized = true;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    public void register(Listener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void unregister(Listener listener) {
        if (listener != null) listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            for (Listener l : listeners) l.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            for (Listener l : listeners) l.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
