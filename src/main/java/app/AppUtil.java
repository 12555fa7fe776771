package app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import appcontext.AppContextHolder;
import core.UiThread;

/**
 * The application context and a few things read from it, for code that has no context of its own.
 */
public class AppUtil {
    public static Application getAppContext() {
        return AppContextHolder.getContext();
    }

    public static int getPreferenceMode() {
        return Context.MODE_PRIVATE;
    }

    public static boolean isScreenPortrait() {
        return getAppContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static android.content.res.Resources getResources() {
        return getAppContext().getResources();
    }

    public static String getString(int resId) {
        return getAppContext().getString(resId);
    }

    // always posted, also from the main thread (DataHandlePresenter's chapter-list callback relies on it)
    public static void runOnUiThread(Runnable r) {
        UiThread.INSTANCE.getCurrHandler().post(r);
    }
}
