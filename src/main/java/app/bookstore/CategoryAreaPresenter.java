/*
 * Loads a category area from the store API, keeps it, and lets the caller pick one of its
 * categories to show in a CategoryView. loadCategory passes the cache flag to RequestUtil, parses
 * the reply with parseCategoryArea into categoryArea, and reports through the view. selectCategory
 * and getCategoryDetail then read from that stored area using selectedIndex. The view can be
 * cleared while a request runs, and the callbacks check for that before using it.
 */
package app.bookstore;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.model.CategoryAreaBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryDetailBean;
import com.torbedor.iReader.tools.RequestUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import app.store.view.CategoryView;

import org.json.JSONObject;

public class CategoryAreaPresenter {

    public CategoryView view;
    public int selectedIndex = 0;
    public CategoryAreaBean categoryArea;
    public String categoryId;
    public boolean useCache = false;
    public boolean isLoading = false;
    /**
     * requestGuard gates loadCategory; isLoading only mirrors the in-flight state for isLoading().
     */
    public AtomicBoolean requestGuard = new AtomicBoolean(false);

    public CategoryAreaPresenter(CategoryView view) {
        this.view = view;
    }

    public void setView(CategoryView view) {
        this.view = view;
    }

    public void setCategoryId(String id) {
        this.categoryId = id;
    }

    public void loadCategory(boolean useCache) {
        // requestGuard admits one load at a time. The callback releases it when the request
        // finishes, whether or not a view is attached.
        if (!requestGuard.compareAndSet(false, true)) {
            return;
        }

        // Stored in a field because the callback reads it later; the guard keeps a second call
        // from changing it mid-request.
        this.useCache = useCache;

        // view is used before the request is sent, so loadCategory needs a view attached.
        view.setCategoryError(useCache);

        isLoading = true;
        String url = "https://api.bookapp.example/store/category"
                + "?id=" + categoryId
                + "&book_num=" + 3;

        RequestUtil.onGetData(useCache, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean cacheType, int eventType, Object result) {
                if (eventType == 0) {
                    isLoading = false;

                    if (view == null) {
                        requestGuard.set(false);
                        return;
                    }

                    view.setCategoryEmpty(CategoryAreaPresenter.this.useCache);
                    view.setCategoryLoading(CategoryAreaPresenter.this.useCache);

                    requestGuard.set(false);
                } else if (eventType == 5) {
                    isLoading = false;

                    // Each reply replaces categoryArea, and a reply that fails to parse sets it to
                    // null.
                    if (result != null) {
                        String dataStr = (String) result;
                        categoryArea = parseCategoryArea(dataStr);
                    }

                    if (view == null) {
                        requestGuard.set(false);
                        return;
                    }

                    view.setCategoryEmpty(CategoryAreaPresenter.this.useCache);
                    // The view gets !cacheType along with the area, which may be null.
                    view.showCategoryArea(!cacheType, categoryArea);

                    requestGuard.set(false);
                }
            }
        });
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void selectCategory(int index) {
        if (categoryArea == null || categoryArea.getCategoryBeanList() == null) {
            return;
        }

        // Out-of-range indexes are ignored. With three categories, index 3 or -1 leaves
        // selectedIndex unchanged, while 2 selects the last one.
        if (index >= categoryArea.getCategoryBeanList().size()) {
            return;
        }

        if (index < 0) {
            return;
        }

        selectedIndex = index;

        CategoryBean categoryBean = categoryArea.getCategoryBeanList().get(index);
        view.showCategory(categoryBean);
    }

    public void clearView() {
        view = null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns null when the text is not JSON, when body is missing, or when body has no category
     * object; the exceptions are caught here.
     */
    private CategoryAreaBean parseCategoryArea(String str) {
        CategoryAreaBean categoryArea = null;

        try {
            JSONObject jb = new JSONObject(str);

            int code = jb.optInt("code");
            String msg = jb.optString("msg");

            JSONObject body = jb.optJSONObject("body");
            JSONObject areaObj = body.optJSONObject("category");

            if (areaObj != null) {
                categoryArea = CategoryAreaBean.parse(areaObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return categoryArea;
    }

    public CategoryAreaBean getCategoryArea() {
        return categoryArea;
    }

    /**
     * Reads from the currently selected category; a null area, a missing list or an out-of-range
     * index ends in the catch and gives null.
     */
    public CategoryDetailBean getCategoryDetail(int index) {
        try {
            return categoryArea.getCategoryBeanList().get(getSelectedIndex()).getCategoryDetailBeanList().get(index);
        } catch (Exception e) {
            return null;
        }
    }
}
