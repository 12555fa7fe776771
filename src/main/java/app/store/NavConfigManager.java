/*
 * Keeps the store navigation tab configuration in a lazily created singleton. Items come from a
 * compressed on-disk copy of the last server reply, with a bundled asset as fallback, and their
 * URLs are published to URL.mainPageUrls. fetchFromServer refreshes the items over HTTP, saves the
 * reply on a background thread and pushes the new items to registered listeners. The dirty flag,
 * which starts true and is cleared by a successful reply, together with canFetch keeps at most one
 * request pending. A separate cache of tab lists per key is read from another compressed file on
 * the first getNavItems call.
 */
package app.store;

import nav.DefaultOnlineTab;
import nav.NavItem;
import nav.RecordItem;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;
import app.stats.Compressor;
import account.login.AccountSessionBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavConfigManager {

    public interface NavConfigListener {
        void onItemsUpdated(List<NavItem> items);
        void onRefresh();
    }
    
    /**
     * Timestamp from the body of the stored server reply, or -1 when it is unknown; replies
     * carrying the same value are skipped once the manager is clean.
     */
    public long timestamp;
    /**
     * False while a request is in flight; only the HTTP listener sets it back, on event 5 or event
     * 0.
     */
    public boolean canFetch = true;
    public boolean dirty = true;

    public List<NavConfigListener> listeners = new ArrayList<NavConfigListener>();
    /**
     * Tab lists per key from the second data file; null until getNavItems loads it, and a key maps
     * to null when its array was empty.
     */
    public Map<String, List<NavItem>> navCache;
    public HttpRequester httpRequest;
    public static NavConfigManager instance;
    public static final String NAV_CONFIG_FILE = "store_nav.cfg";

    /** 重置 */
    public static void reset() {
        // Clears the listeners and the cache, then drops the instance, so the next getInstance
        // builds a new object.
        if (instance != null) {
            instance.clear();
            instance = null;
        }
    }
    
    /** 获取单例 */
    public static NavConfigManager getInstance() {
        if (instance == null) {
            instance = new NavConfigManager();
        }
        return instance;
    }

    /**
     * Reads a compressed JSON object whose keys map to arrays of tabs, and turns each key into a
     * list of parsed DefaultOnlineTab entries, skipping those that parse to null. A failure
     * partway leaves navCache holding the keys read so far.
     */
    private void loadCache() {
        try {
            byte[] cache = FILE.readToByte(PATH.getWebSecondDataPath());
            if(cache == null) return ;
            byte[] data = Compressor.decompress(cache);
            String json = new String(data, "UTF-8");
            JSONObject obj = new JSONObject(json);
            if (navCache != null) {
                navCache.clear();
            }
            navCache = new HashMap<String, List<NavItem>>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray data_big = obj.optJSONArray(key);
                // A missing, non-array or empty value is stored as null, so getNavItems returns
                // null for that key.
                if(data_big==null||data_big.length()==0){
                    navCache.put(key, null);
                    continue;
                }
                List<NavItem> navItems = new ArrayList<NavItem>();
                for (int i = 0; i < data_big.length(); i++) {
                    DefaultOnlineTab item = DefaultOnlineTab.parse(data_big.getJSONObject(i));
                    if (item != null) {
                        navItems.add(item);
                    }
                }
                navCache.put(key, navItems);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Reads the timestamp from the body of the stored reply; any exception while decompressing or
     * parsing sets it to -1.
     */
    public void loadTimestamp() {
        try {
            byte[] cache = FILE.readToByte(PATH.getStoreNavDataPath());
            if (cache == null) {
                timestamp = -1;
            }
            byte[] data = Compressor.decompress(cache);
            String json = new String(data, "UTF-8");
            JSONObject obj = new JSONObject(json);
            JSONObject body = obj.optJSONObject("body");
            timestamp = body.optLong("timestamp");
        } catch (Exception e) {
            e.printStackTrace();
            timestamp = -1;
        }
    }

    /**
     * Prefers the saved server reply; if it is absent or gives no records, parses the bundled
     * store_nav.cfg asset, which is read uncompressed. The URLs of the result are published before
     * returning, and on an exception the return value is null or whatever had been parsed by then.
     */
    public List<NavItem> loadNavItems() {
        List<NavItem> items = null;
        try {
            byte[] cache = FILE.readToByte(PATH.getStoreNavDataPath());
            if (cache != null) {
                byte[] data = Compressor.decompress(cache);
                String json = new String(data, "UTF-8");
                items = parseNavItems(json);
            }
            if (items == null || items.size() == 0) {
                byte[] tempData = null;
                tempData = FILE.readToByte(APP.getAppContext().getAssets().open(NAV_CONFIG_FILE));
                // Returns null without touching URL.mainPageUrls.
                if (tempData == null) {
                    return null;
                }
                String json = new String(tempData, "UTF-8");
                items = parseNavItems(json);
            }
            applyUrls(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
    
    public void markDirty() {
        this.dirty = true;
    }

    public void fetchFromServer() {
        // A clean manager, or one with a request already pending, returns before the listener is
        // built or canFetch is cleared.
        if (!dirty) {
            return;
        }
        if (!canFetch) {
            return;
        }
        // The listener is attached once and reused for every later request.
        if (httpRequest == null) {
            httpRequest = new HttpRequester();
            httpRequest.setOnHttpEventListener(new OnHttpEventListener() { 
                @Override
                public void onHttpEvent(HttpRequestBase sender, int event, Object data) {
                    // On event 5 the data is handled as the JSON reply string; on event 0 only
                    // canFetch is restored. Any other event leaves canFetch false, so no new fetch
                    // starts.
                    if (event == 5) {
                        try {
                            if (data != null) {
                                String json = (String)data;
                                JSONObject obj = new JSONObject(json);
                                if (obj.optInt("code") != 0) return;
                                JSONObject body = obj.optJSONObject("body");
                                long timestamp = body.optLong("timestamp", -1);
                                // A reply with no timestamp, or with the stored one, is skipped
                                // only when already clean; while dirty, even an unchanged reply is
                                // applied. For example, with stored 100, reply 100 and dirty true,
                                // processing continues.
                                if ((timestamp == -1 || timestamp == NavConfigManager.this.timestamp) && !dirty) return;
                                // Cleared before the records check, so a reply with no records
                                // still stops further fetches until markDirty is called.
                                dirty = false;
                                JSONArray items = body.optJSONArray("records");
                                if (items == null || items.length() == 0) {
                                    return;
                                }
                                NavConfigManager.this.timestamp = timestamp;
                                // The raw reply is compressed so that the background write saves
                                // the format that loadNavItems and loadTimestamp decompress.
                                final byte[] compressed = Compressor.compress(json.getBytes("UTF-8"));
                                new Thread(new Runnable() { 
                                    @Override
                                    public void run() {
                                        FILE.writeFile(compressed, PATH.getStoreNavDataPath());
                                    }
                                }).start();
                                List<NavItem> newItems = parseNavItems(json);
                                applyItems(newItems);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even on parse errors and early returns, so one bad reply does
                            // not block later fetches.
                            canFetch = true;
                        }
                    } else if (event == 0) {
                        canFetch = true;
                    }
                }
            });
        }
        // Cleared before sending; only the listener sets it back.
        canFetch = false;
        String schemeId = AccountSessionBase.getCachedZyeid();
        // The scheme id comes from the cached account session, and URL appends the common query
        // parameters.
        String url = URL.appendCommonParams("https://abs.store.example/zyhw/u/p/api.php?Act=menuconf&scheme_id=" + schemeId);

        httpRequest.getStringAsync(url);
    }
    
    public void addListener(NavConfigListener listener) {
        listeners.add(listener);
    }
    
    public void removeListener(NavConfigListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Called by reset(), which then discards the instance. httpRequest is dropped, so a new
     * requester and listener would be built on the next fetch.
     */
    public void clear() {
        if (navCache != null) {
            navCache.clear();
            navCache = null;
        }
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        httpRequest = null;
    }
    
    /**
     * With a loaded cache, a non-empty list is returned with every item marked cached, and an
     * empty or null entry gives null. The first call loads the file and returns the raw entry
     * without marking any item cached.
     */
    public List<NavItem> getNavItems(String key) {
        if (navCache != null) {
            List<NavItem> list = navCache.get(key);
            if (list != null && list.size() != 0) {
                for (NavItem item : list) {
                    item.setCached(true);
                }
                return list;
            }
        } else {
            loadCache();
            if (navCache != null) {
                return navCache.get(key);
            }
        }
        return null;
    }
    
    /**
     * Expects an object whose "body" holds a "records" array, and returns null when there are no
     * records. A failure after the list is created returns the items parsed so far.
     */
    private List<NavItem> parseNavItems(String json) {
        List<NavItem> navItems = null;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject body = obj.optJSONObject("body");
            JSONArray items = body.optJSONArray("records");
            if (items == null || items.length() == 0) {
                return null;
            }
            navItems = new ArrayList<NavItem>();
            for (int i = 0; i < items.length(); i++) {
                RecordItem item = RecordItem.parse(items.getJSONObject(i));
                if (item != null) {
                    navItems.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navItems;
    }

    /**
     * Replaces URL.mainPageUrls with one absolute URL per item, in item order; empty or null input
     * keeps the previous array.
     */
    private void applyUrls(List<NavItem> items) {
        if (items == null || items.size() <= 0) return;
        String[] presetUrls = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            NavItem item = items.get(i);
            presetUrls[i] = URL.toAbsoluteUrl(item.getUrl());
        }
        URL.mainPageUrls = presetUrls;
    }

    public void notifyRefresh() {
        for (NavConfigListener listener : listeners) {
            listener.onRefresh();
        }
    }
    
    /**
     * URLs are published before listeners run, so listeners that read URL.mainPageUrls see the new
     * values.
     */
    private void applyItems(List<NavItem> items) {
        applyUrls(items);
        for (NavConfigListener listener : listeners) {
            listener.onItemsUpdated(items);
        }
    }
}
