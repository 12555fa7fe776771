package assetpresenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.shelf.listener.ShelfGroupSelectListener;
import assetbean.ShelfFolder;

/**
 * Loads the chapters of one batch purchase (the book and the record's rowKey) page by page into
 * onGroupsSelected; a failure goes to onSelectAllChanged with whether nothing was loaded yet.
 */
public class AssetBookChapterPresenter {

    private ShelfGroupSelectListener listener;
    private final AssetRecordLoader loader;

    public AssetBookChapterPresenter(ShelfGroupSelectListener listener, String bookId, String rowKey) {
        this.listener = listener;
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("rowKey", rowKey);
        this.loader = new AssetRecordLoader("chapter", params);
    }

    public void loadData() {
        loader.loadNext(new AssetRecordLoader.PageCallback() {
            @Override
            public void onPage(JSONArray items, boolean hasMore) {
                List<ShelfFolder> list = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject o = items.optJSONObject(i);
                    if (o == null)
                        continue;
                    ShelfFolder item = new ShelfFolder();
                    item.chapterId = o.optString("chapterId");
                    item.chapterName = o.optString("chapterName");
                    item.price = o.optString("price");
                    item.time = o.optString("time");
                    list.add(item);
                }
                ShelfGroupSelectListener l = listener;
                if (l != null)
                    l.onGroupsSelected(list, !hasMore);
            }

            @Override
            public void onError(boolean firstPage) {
                ShelfGroupSelectListener l = listener;
                if (l != null)
                    l.onSelectAllChanged(firstPage);
            }
        });
    }

    public void release() {
        listener = null;
        loader.release();
    }
}
