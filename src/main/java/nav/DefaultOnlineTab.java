package nav;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A tab of the saved default online pages (web data file): title and url.
 */
public class DefaultOnlineTab extends NavItem {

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
        return tab;
    }
}
