package nav;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One record of the store's menu configuration: a navigation tab with its title and url.
 */
public class RecordItem extends NavItem {

    /** Null for a record without an address. */
    public static RecordItem parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        String url = json.optString("url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        RecordItem item = new RecordItem();
        item.setTitle(json.optString("title", json.optString("name")));
        item.setUrl(url);
        return item;
    }
}
