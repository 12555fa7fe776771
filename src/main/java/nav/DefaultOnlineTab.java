package nav;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A tab of the saved default online pages (web data file): title and url.
 */
public class DefaultOnlineTab extends NavItem {

    /** 1 for the tab shown first. */
    public int defaultState;

    /** Null for an entry without an address. */
    public static DefaultOnlineTab parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        String url = json.optString("url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        DefaultOnlineTab tab = new DefaultOnlineTab();
        tab.setTitle(json.optString("title", json.optString("name")));
        tab.setUrl(url);
        tab.defaultState = json.optInt("default", 0);
        return tab;
    }

    public int getDefaultState() {
        return defaultState;
    }
}
