package app.bookstore;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.tools.RequestUtil;

import java.util.List;

import app.store2.StoreItemParser;

/**
 * Loads one topic page: its sections come from the topic info request and are shown like a store
 * channel's. The channel key is the topic id.
 */
public class TopicDetailPresenter extends StoreListPresenter {

    public TopicDetailPresenter(BookStoreFragmentBase fragment) {
        super(fragment);
    }

    @Override
    public void loadItems(String topicId, String sectionId, boolean requester) {
        if (!requester && items != null) {
            view.showItems(items);
        }
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        pending = true;
        RequestUtil.onGetData(false, URL.subjectInfoUrl + "?id=" + topicId, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean cacheType, int eventType, final Object result) {
                if (eventType != 0 && eventType != 5) {
                    return;
                }
                List<BaseStoreItemBean> parsed = null;
                if (eventType == 5) {
                    try {
                        parsed = StoreItemParser.parseResponse((String) result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final List<BaseStoreItemBean> loaded = parsed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pending = false;
                        if (loaded != null) {
                            items = loaded;
                        }
                        if (!isFragmentAdded() || view == null) return;
                        if (loaded == null) {
                            view.hideItems();
                        } else {
                            view.showItemsLoading();
                            view.showItems(loaded);
                        }
                    }
                });
            }
        });
    }
}
