package app.bookstore;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.tools.RequestUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one page of a store list (an answer whose body.data is the page's items) and hands the
 * parsed items to the main thread; one page at a time.
 */
public class StorePageLoader<T> {

    public static final int PAGE_SIZE = 20;

    /** One item of the answer's body.data array. */
    public interface ItemParser<T> {
        T parse(JSONObject item) throws JSONException;
    }

    /** Called on the main thread with the page's items, or null when the page failed. */
    public interface PageListener<T> {
        void onPage(int pageIndex, boolean append, List<T> items);
    }

    public final ItemParser<T> itemParser;
    public boolean loading;
    public Handler handler = new Handler(Looper.getMainLooper());

    public StorePageLoader(ItemParser<T> itemParser) {
        this.itemParser = itemParser;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Asks url for page pageIndex; ignored while a page is loading. */
    public void loadPage(String url, final int pageIndex, final boolean append, final PageListener<T> listener) {
        if (loading) {
            return;
        }
        loading = true;
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean cacheType, int eventType, Object result) {
                if (eventType != 0 && eventType != 5) {
                    return;
                }
                loading = false;
                final List<T> items = eventType == 5 ? parse((String) result) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPage(pageIndex, append, items);
                    }
                });
            }
        });
    }

    /**
     * The items of one answer; null for an answer that is no list.
     */
    public List<T> parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            JSONArray data = json.optJSONObject("body").optJSONArray("data");
            List<T> list = new ArrayList<T>();
            for (int i = 0; data != null && i < data.length(); i++) {
                list.add(itemParser.parse(data.getJSONObject(i)));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
