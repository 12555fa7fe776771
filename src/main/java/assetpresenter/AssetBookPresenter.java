package assetpresenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.shelf.listener.ShelfEditListener;
import assetbean.AssetBookItem;
import assetbean.AssetOtherItem;

/**
 * Loads the two lists of the asset screen page by page: the bought books and the other assets. A
 * page goes to onGroupsChecked / onItemsChecked with whether more follow; a failure to onPinChanged /
 * onEditModeChanged with whether nothing was loaded yet.
 */
public class AssetBookPresenter {

    private ShelfEditListener listener;
    private final AssetRecordLoader bookLoader = new AssetRecordLoader("book", null);
    private final AssetRecordLoader otherLoader = new AssetRecordLoader("other", null);

    public AssetBookPresenter(ShelfEditListener listener) {
        this.listener = listener;
    }

    public void loadBookRecords() {
        bookLoader.loadNext(new AssetRecordLoader.PageCallback() {
            @Override
            public void onPage(JSONArray items, boolean hasMore) {
                List<AssetBookItem> list = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject o = items.optJSONObject(i);
                    if (o == null)
                        continue;
                    AssetBookItem item = new AssetBookItem();
                    item.bookId = o.optString("bookId");
                    item.bookName = o.optString("bookName");
                    item.price = o.optString("price");
                    item.time = o.optString("time");
                    item.coverUrl = o.optString("coverUrl");
                    item.url = o.optString("url");
                    item.type = o.optInt("type");
                    list.add(item);
                }
                ShelfEditListener l = listener;
                if (l != null)
                    l.onGroupsChecked(list, hasMore);
            }

            @Override
            public void onError(boolean firstPage) {
                ShelfEditListener l = listener;
                if (l != null)
                    l.onPinChanged(firstPage);
            }
        });
    }

    public void loadOtherRecords() {
        otherLoader.loadNext(new AssetRecordLoader.PageCallback() {
            @Override
            public void onPage(JSONArray items, boolean hasMore) {
                List<AssetOtherItem> list = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject o = items.optJSONObject(i);
                    if (o == null)
                        continue;
                    AssetOtherItem item = new AssetOtherItem();
                    item.date = o.optString("date");
                    item.value = o.optString("value");
                    list.add(item);
                }
                ShelfEditListener l = listener;
                if (l != null)
                    l.onItemsChecked(list, hasMore);
            }

            @Override
            public void onError(boolean firstPage) {
                ShelfEditListener l = listener;
                if (l != null)
                    l.onEditModeChanged(firstPage);
            }
        });
    }

    public void detach() {
        listener = null;
        bookLoader.release();
        otherLoader.release();
    }
}
