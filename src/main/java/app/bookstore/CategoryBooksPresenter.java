/*
 * Fetches the books of one category from the store API, sorted by order and filtered by
 * bookStatus, and passes them to a CategoryTagView; a separate request fetches the category's tag
 * tree. refreshBooks always asks for page 1, and loadPage asks for whatever page its caller gives.
 * Both parse replies with parseBookItems and deliver the results through dispatchBooks or
 * onRefreshed. isRefreshing and isLoadingPage are compare-and-set gates, and a page load is
 * refused while a refresh is running. The view may be cleared with clearView, and the helpers skip
 * it when null.
 */
package app.bookstore;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.model.BookItemBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryTagBean;
import com.torbedor.iReader.tools.RequestUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.store.view.CategoryTagView;
import app.store2.PageTrackHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryBooksPresenter {

    public static final String TYPE_UPDATE = "update";
    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_SCORE = "score";
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;

    /**
     * The same page size is used for refreshes and page loads.
     */
    public static final int PAGE_SIZE = 10;

    public CategoryTagView view;

    public int categoryId;
    /**
     * Defaults to TYPE_DOWNLOAD and is sent as the order query parameter.
     */
    public String order = TYPE_DOWNLOAD;
    public int bookStatus = 0;
    public AtomicBoolean isLoadingPage = new AtomicBoolean(false);
    public AtomicBoolean isRefreshing = new AtomicBoolean(false);
    /**
     * When set, both book requests add info_type=show_category.
     */
    public boolean showCategoryInfo = false;

    public CategoryBooksPresenter(CategoryTagView view) {
        this.view = view;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setShowCategory(boolean show) {
        this.showCategoryInfo = show;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public void clearView() {
        view = null;
    }

    public void refresh() {
        refreshBooks(null);
    }

    public void refreshBooks(String refreshSession) {
        if (!isRefreshing.compareAndSet(false, true)) {
            return;
        }

        // view is used before any null check, so a refresh needs a view attached.
        view.hideTags();

        String url = "https://api.bookapp.example/store/category/books"
                + "?category_id=" + categoryId
                + "&order=" + order
                + "&book_status=" + bookStatus
                + "&page=" + 1
                + "&size=" + PAGE_SIZE;

        if (showCategoryInfo) {
            url += "&info_type=show_category";
        }
        // Only refresh URLs get the tracking parameter; loadPage sends none.
        url = PageTrackHelper.appendTrackParam(url, refreshSession);

        RequestUtil.onGetData(false, url, (cacheType, eventType, result) -> {
            if (eventType == 0) {
                // Event 0 clears the list through onCategoryLoaded, then releases the refresh
                // gate.
                onCategoryLoaded();

                isRefreshing.set(false);
            } else if (eventType == 5) {
                List<BookItemBean> books = null;
                try {
                    String str = (String) result;
                    // parseBookItems catches its own errors, so this catch is reached only if
                    // result is not a String.
                    books = parseBookItems(str);
                } catch (Exception e) {
                    onRefreshed(false);
                    return;
                }
                // With append false, dispatchBooks calls showTagsError before appendTagBooks.
                dispatchBooks(false, books);

                isRefreshing.set(false);
            }
        });
    }

    private void onCategoryLoaded() {
        if (view == null) {
            return;
        }

        view.showTagsError();
        view.showTagBooksEmpty();
    }

    public boolean isRefreshing() {
        return isRefreshing.get();
    }

    /**
     * The presenter keeps no page counter; the caller passes the page to fetch.
     */
    public void loadPage(int page) {
        if (isRefreshing.get()) {
            return;
        }

        if (!isLoadingPage.compareAndSet(false, true)) {
            return;
        }

        String url = "https://api.bookapp.example/store/category/books"
                + "?category_id=" + categoryId
                + "&order=" + order
                + "&book_status=" + bookStatus
                + "&page=" + page
                + "&size=" + PAGE_SIZE;

        if (showCategoryInfo) {
            url += "&info_type=show_category";
        }

        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean cacheType, int eventType, Object result) {
                if (eventType == 0) {
                    // The gate is released before the view is updated, so a loadPage call made
                    // from inside a view callback is accepted.
                    isLoadingPage.set(false);

                    if (view != null) {
                        // setTagsLoading gets false on event 0 and true on event 5.
                        view.setTagsLoading(false);
                    }
                    onRefreshed(true);
                } else if (eventType == 5) {
                    isLoadingPage.set(false);

                    if (view != null) {
                        view.setTagsLoading(true);
                    }

                    List<BookItemBean> books = null;
                    try {
                        String str = (String) result;
                        books = parseBookItems(str);
                    } catch (Exception e) {
                        onRefreshed(true);
                        return;
                    }
                    dispatchBooks(true, books);
                }
            }
        });
    }

    /**
     * With append true, the list goes to showTagBooks alone; otherwise showTagsError runs first
     * and the list goes to appendTagBooks.
     */
    private void dispatchBooks(boolean append, List<BookItemBean> books) {
        if (view == null) {
            return;
        }

        if (append) {
            view.showTagBooks(books);
        } else {
            view.showTagsError();
            view.appendTagBooks(books);
        }
    }

    /**
     * Non-append callers also get showTagsError before showTagsEmpty.
     */
    private void onRefreshed(boolean append) {
        if (view == null) {
            return;
        }

        if (!append) {
            view.showTagsError();
        }

        view.showTagsEmpty();
    }

    /**
     * Never returns null: bad JSON, a missing body or data array, or a page past the end leaves
     * the list empty or partly filled. Here pageSize holds page_count, so with page_count 3 a
     * reply with current_page 4 yields no books. Items that parse to null are skipped.
     */
    private List<BookItemBean> parseBookItems(String str) {
        List<BookItemBean> books = new ArrayList<BookItemBean>();

        try {
            JSONObject jb = new JSONObject(str);

            int code = jb.optInt("code");
            String msg = jb.optString("msg");

            JSONObject body = jb.optJSONObject("body");
            JSONObject pageObj = body.optJSONObject("page");
            if (pageObj != null) {
                int pageSize = pageObj.optInt("page_count");
                int currentPage = pageObj.optInt("current_page");
                if (currentPage > pageSize) {
                    return books;
                }
            }

            JSONArray dataArray = body.optJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jobj = dataArray.getJSONObject(i);

                BookItemBean bookBean = BookItemBean.parse(jobj);
                if (bookBean != null) {
                    books.add(bookBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return books;
    }

    /**
     * Unlike parseBookItems, missing keys throw through the get calls and the result is null
     * rather than empty. The path read is body.category.items.
     */
    private List<CategoryTagBean> parseCategoryTags(String str) {
        List<CategoryTagBean> list = null;

        try {
            list = new ArrayList<CategoryTagBean>();
            JSONObject jb = new JSONObject(str);
            JSONObject body = jb.getJSONObject("body");
            JSONObject category = body.getJSONObject("category");
            JSONArray items = category.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject tagObj = items.getJSONObject(i);
                CategoryTagBean item = CategoryTagBean.parse(tagObj);
                if (item != null) {
                    list.add(item);
                }
            }
        } catch (Exception e) {
            list = null;
        }

        return list;
    }

    /**
     * Has no gate, so overlapping calls each send a request. showDrawer is sent as node_id, and
     * the tree is requested two levels deep.
     */
    public void loadCategoryNode(String mixCategoryId, int showDrawer) {
        String url = "https://api.bookapp.example/store/category"
                + "?id=" + mixCategoryId
                + "&node_id=" + showDrawer
                + "&depth=" + 2;

        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean cacheType, int eventType, Object result) {
                if (eventType == 0) {
                    if (view != null) {
                        // Event 0 hands the view null, and so does a failed parse on event 5.
                        view.showCategoryTags(null);
                    }
                } else if (eventType == 5) {
                    try {
                        String str = (String) result;
                        List<CategoryTagBean> list = parseCategoryTags(str);
                        if (view != null) {
                            view.showCategoryTags(list);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

}
