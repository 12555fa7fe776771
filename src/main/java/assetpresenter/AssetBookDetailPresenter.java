package assetpresenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.shelf.listener.ShelfFolderSelectListener;
import assetbean.ShelfBook;

/**
 * Loads the purchase records of one book page by page into onItemsSelected; a failure goes to
 * onSelectChanged with whether nothing was loaded yet.
 */
public class AssetBookDetailPresenter {

    private ShelfFolderSelectListener listener;
    private final AssetRecordLoader loader;

    public AssetBookDetailPresenter(ShelfFolderSelectListener listener, String bookId) {
        this.listener = listener;
        this.loader = new AssetRecordLoader("book_detail", Collections.singletonMap("bookId", bookId));
    }

    public void loadData() {
        loader.loadNext(new AssetRecordLoader.PageCallback() {
            @Override
            public void onPage(JSONArray items, boolean hasMore) {
                List<ShelfBook> list = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject o = items.optJSONObject(i);
                    if (o == null)
                        continue;
                    ShelfBook item = new ShelfBook();
                    item.chapterId = o.optString("chapterId");
                    item.chapterName = o.optString("chapterName");
                    item.chapterCount = o.optInt("chapterCount", 1);
                    item.rowKey = o.optString("rowKey");
                    item.price = o.optString("price");
                    item.time = o.optString("time");
                    list.add(item);
                }
                ShelfFolderSelectListener l = listener;
                if (l != null)
                    l.onItemsSelected(list, !hasMore);
            }

            @Override
            public void onError(boolean firstPage) {
                ShelfFolderSelectListener l = listener;
                if (l != null)
                    l.onSelectChanged(firstPage);
            }
        });
    }

    public void release() {
        listener = null;
        loader.release();
    }
}
