package webstorage;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * Key-value storage of the store's web pages (their GetData / SetData / ClearData script calls),
 * kept across visits.
 */
public class TaskManager {

    private static final String PREFS = "web_page_storage";
    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getData(String key, String defValue) {
        SharedPreferences sp = prefs();
        return sp == null || key == null ? defValue : sp.getString(key, defValue);
    }

    public boolean setData(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp == null || key == null) {
            return false;
        }
        return sp.edit().putString(key, value).commit();
    }

    public void clearData() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }
}
