package installrecord;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import appcontext.AppContextHolder;

/**
 * Keeps the names of the packages seen installed (and drops removed ones) in the app's preferences.
 */
public class InstallRecordManager {
    private static final String PREFS = "install_record";
    private static final String KEY_PACKAGES = "packages";

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void onPackageAdded(String packageName) {
        SharedPreferences prefs = prefs();
        if (prefs == null || packageName == null) {
            return;
        }
        Set<String> packages = new HashSet<String>(prefs.getStringSet(KEY_PACKAGES, new HashSet<String>()));
        if (packages.add(packageName)) {
            prefs.edit().putStringSet(KEY_PACKAGES, packages).apply();
        }
    }

    public static synchronized void onPackageRemoved(String packageName) {
        SharedPreferences prefs = prefs();
        if (prefs == null || packageName == null) {
            return;
        }
        Set<String> packages = new HashSet<String>(prefs.getStringSet(KEY_PACKAGES, new HashSet<String>()));
        if (packages.remove(packageName)) {
            prefs.edit().putStringSet(KEY_PACKAGES, packages).apply();
        }
    }
}
