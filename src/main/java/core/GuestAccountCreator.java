package core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import appcontext.AppContextHolder;

/**
 * The history a store page keeps (e.g. its searches): entries of text and a tag, newest first,
 * each with its own id; the page reads them back a page at a time as JSON.
 */
public class GuestAccountCreator {

    private static final String PREFS = "web_page_history";
    private static final String KEY_LIST = "list";
    private static final String KEY_NEXT_ID = "next_id";
    private static final int MAX_COUNT = 100;
    private static final GuestAccountCreator INSTANCE = new GuestAccountCreator();

    public static GuestAccountCreator getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private JSONArray load(SharedPreferences sp) {
        try {
            return new JSONArray(sp.getString(KEY_LIST, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public synchronized void addHistory(String content, int tag) {
        SharedPreferences sp = prefs();
        if (sp == null || content == null) {
            return;
        }
        JSONArray old = load(sp);
        JSONArray list = new JSONArray();
        int id = sp.getInt(KEY_NEXT_ID, 1);
        try {
            JSONObject item = new JSONObject();
            item.put("id", id);
            item.put("content", content);
            item.put("tag", tag);
            item.put("time", System.currentTimeMillis());
            list.put(item);
            // The same text entered again moves to the top instead of standing twice.
            for (int i = 0; i < old.length() && list.length() < MAX_COUNT; i++) {
                JSONObject o = old.optJSONObject(i);
                if (o != null && !(content.equals(o.optString("content")) && tag == o.optInt("tag"))) {
                    list.put(o);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        sp.edit().putString(KEY_LIST, list.toString()).putInt(KEY_NEXT_ID, id + 1).apply();
    }

    public synchronized void deleteHistory(int id) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        JSONArray old = load(sp);
        JSONArray list = new JSONArray();
        for (int i = 0; i < old.length(); i++) {
            JSONObject o = old.optJSONObject(i);
            if (o != null && o.optInt("id") != id) {
                list.put(o);
            }
        }
        sp.edit().putString(KEY_LIST, list.toString()).apply();
    }

    public synchronized void deleteAllHistory() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove(KEY_LIST).apply();
        }
    }

    /** Entries from index from (0 is the newest), at most count of them, as a JSON array. */
    public synchronized String getHistoryList(int from, int count) {
        SharedPreferences sp = prefs();
        JSONArray page = new JSONArray();
        if (sp == null) {
            return page.toString();
        }
        JSONArray list = load(sp);
        for (int i = Math.max(from, 0); i < list.length() && page.length() < count; i++) {
            page.put(list.opt(i));
        }
        return page.toString();
    }
}
