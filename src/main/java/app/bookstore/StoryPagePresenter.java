package app.bookstore;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverItemBean;
import com.torbedor.iReader.nativeBookStore.model.StorySortBean;
import com.torbedor.read.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.store.view.StoryView;

/**
 * Loads the chat-story list page by page in the chosen sort order, and the sort buttons.
 */
public class StoryPagePresenter {

    public StoryView view;
    public String sortType = "default";
    public StorePageLoader<StoryCoverItemBean> loader = new StorePageLoader<StoryCoverItemBean>(StoryPagePresenter::parseItem);

    public StoryPagePresenter(StoryView view) {
        this.view = view;
    }

    public boolean isLoading() {
        return loader.isLoading();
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
        String url = URL.chatStoryListUrl + "?sort=" + sortType + "&page=" + pageIndex + "&size=" + StorePageLoader.PAGE_SIZE;
        loader.loadPage(url, pageIndex, append, new StorePageLoader.PageListener<StoryCoverItemBean>() {
            @Override
            public void onPage(int pageIndex, boolean append, List<StoryCoverItemBean> items) {
                if (view == null) return;
                if (items == null) {
                    view.setErrorVisible(false);
                } else {
                    view.showListPage(pageIndex, append, items);
                }
            }
        });
    }

    /**
     * One story of the list answer.
     */
    public static StoryCoverItemBean parseItem(JSONObject item) {
        StoryCoverItemBean bean = new StoryCoverItemBean();
        bean.setId(item.optString("id"));
        bean.setName(item.optString("name"));
        bean.setAuthor(item.optString("author"));
        bean.setDes(item.optString("description"));
        bean.setNormalImageUrl(item.optString("cover"));
        bean.setSmallImageUrl(item.optString("small_cover"));
        bean.setReadUV(item.optInt("read_uv"));
        bean.setChapterCount(item.optInt("chapter_count"));
        return bean;
    }
}
