package assetpresenter;

import android.net.Uri;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import app.net.HttpRequester;

/**
 * Pages through one asset list of the account service: GET the asset list address with the list
 * type, page and page size (plus the list's own parameters). The answer is
 * {"code":0,"body":{"list":[...],"hasMore":bool}}; a page arrives as its items and whether more
 * follow, a failure as an error with whether nothing was loaded yet.
 */
class AssetRecordLoader {

    static final int PAGE_SIZE = 20;

    interface PageCallback {
        void onPage(JSONArray items, boolean hasMore);

        void onError(boolean firstPage);
    }

    private final String type;
    private final Map<String, String> params;
    private int page = 1;
    private boolean loading;
    private boolean hasMore = true;
    private boolean released;

    AssetRecordLoader(String type, Map<String, String> params) {
        this.type = type;
        this.params = params;
    }

    boolean hasMore() {
        return hasMore;
    }

    void release() {
        released = true;
    }

    synchronized void loadNext(final PageCallback callback) {
        if (loading || !hasMore || released)
            return;
        loading = true;
        final int requestPage = page;
        Uri.Builder builder = Uri.parse(URL.assetListUrl).buildUpon()
                .appendQueryParameter("type", type)
                .appendQueryParameter("page", String.valueOf(requestPage))
                .appendQueryParameter("size", String.valueOf(PAGE_SIZE));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        OnHttpEventListener listener = (request, event, data) -> {
            if (event != 0 && event != 5)
                return;
            JSONArray list = null;
            boolean more = false;
            if (event == 5 && data instanceof String) {
                try {
                    JSONObject root = new JSONObject((String) data);
                    if (root.optInt("code", -1) == 0) {
                        JSONObject body = root.optJSONObject("body");
                        list = body == null ? new JSONArray() : body.optJSONArray("list");
                        if (list == null)
                            list = new JSONArray();
                        more = body != null && body.optBoolean("hasMore", false);
                    }
                } catch (Exception e) {
                    list = null;
                }
            }
            synchronized (AssetRecordLoader.this) {
                loading = false;
                if (list != null) {
                    page = requestPage + 1;
                    hasMore = more;
                }
            }
            if (released)
                return;
            if (list != null)
                callback.onPage(list, more);
            else
                callback.onError(requestPage == 1);
        };
        new HttpRequester(listener).getStringAsync(URL.decorateUrl(builder.build().toString()));
    }
}
