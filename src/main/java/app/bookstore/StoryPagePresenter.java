package app.bookstore;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverItemBean;
import com.torbedor.iReader.nativeBookStore.model.StorySortBean;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.read.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.store.view.StoryView;

/**
 * Loads the chat-story list page by page in the chosen sort order, and the sort buttons.
 */
public class StoryPagePresenter {

    public static final int PAGE_SIZE = 20;

    public StoryView view;
    public String sortType = "default";
    public boolean loading;
    public Handler handler = new Handler(Looper.getMainLooper());

    public StoryPagePresenter(StoryView view) {
        this.view = view;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * The sort buttons, the chosen one first.
     */
    public void loadSortList() {
        List<StorySortBean> sorts = new ArrayList<StorySortBean>();
        sorts.add(new StorySortBean("default", R.string.story_sort_default, R.drawable.ripple_rect_bg));
        sorts.add(new StorySortBean("hot", R.string.story_sort_hot, R.drawable.ripple_rect_bg));
        sorts.add(new StorySortBean("new", R.string.story_sort_new, R.drawable.ripple_rect_bg));
        for (int i = 0; i < sorts.size(); i++) {
            if (sorts.get(i).mValue.equals(sortType)) {
                sorts.add(0, sorts.remove(i));
                break;
            }
        }
        if (view != null) {
            view.showStorySorts(sorts);
        }
    }

    public void loadFirstPage(boolean refresh) {
        loadPage(1, false, refresh);
    }

    public void loadPage(final int pageIndex, final boolean append, boolean retry) {
        if (loading) {
            return;
        }
        loading = true;
        String url = URL.chatStoryListUrl + "?sort=" + sortType + "&page=" + pageIndex + "&size=" + PAGE_SIZE;
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean cacheType, int eventType, Object result) {
                if (eventType != 0 && eventType != 5) {
                    return;
                }
                loading = false;
                final List<StoryCoverItemBean> items = eventType == 5 ? parse((String) result) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) return;
                        if (items == null) {
                            view.setErrorVisible(true);
                        } else {
                            view.showListPage(pageIndex, append, items);
                        }
                    }
                });
            }
        });
    }

    /**
     * The stories of one answer; null for an answer that is no list.
     */
    public static List<StoryCoverItemBean> parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            JSONArray data = json.optJSONObject("body").optJSONArray("data");
            List<StoryCoverItemBean> list = new ArrayList<StoryCoverItemBean>();
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                StoryCoverItemBean bean = new StoryCoverItemBean();
                bean.setId(item.optString("id"));
                bean.setName(item.optString("name"));
                bean.setAuthor(item.optString("author"));
                bean.setDes(item.optString("description"));
                bean.setNormalImageUrl(item.optString("cover"));
                bean.setSmallImageUrl(item.optString("small_cover"));
                bean.setReadUV(item.optInt("read_uv"));
                bean.setChapterCount(item.optInt("chapter_count"));
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
