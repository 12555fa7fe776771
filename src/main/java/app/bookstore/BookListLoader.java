/*
 * Loads paged book lists for a BookListView, by section id or by tag keyword depending on type,
 * and hands the parsed BookItemBean lists back to the view. loadPage builds a URL and a parameter
 * map, then signs the sorted parameters into request headers. It sends a GET through
 * HttpRequester, whose listener parses the JSON and routes the outcome through refreshEmptyState
 * or deliverBooks. The loading flag allows one request at a time. release drops the view, after
 * which refreshEmptyState and deliverBooks return early.
 */
package app.bookstore;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.fragment.MoreListFragment;
import com.torbedor.iReader.nativeBookStore.model.BookItemBean;
import com.torbedor.utils.Util;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;
import app.store.view.BookListView;
import app.store2.PageTrackHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListLoader {
    /**
     * Sent as size or page_size depending on the URL variant, so both list types request ten books
     * per page.
     */
    public static final int PAGE_SIZE = 10;
    public BookListView view;
    public String key, type;
    /**
     * Claimed by compareAndSet in loadPage and cleared by the HTTP listener, but only in its
     * message type 0 and 5 branches.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);

    public BookListLoader(BookListView view, String key, String type) {
        this.view = view;
        this.key = key;
        this.type = type;
    }

    /**
     * 加载书籍列表数据
     *
     * @param page 页码
     */
    public void loadPage(int page) {
        loadPage(page, null);
    }

    /**
     * Pages start at 1. Only page 1 turns on the list loading indicator and is treated as the
     * first batch on success. If type matches neither constant, url stays empty while timestamp
     * and track are still added to params.
     */
    public void loadPage(final int page, String track) {
        if (loading.get()) return;
        if (page == 1) view.setListLoading(true);
        // The earlier get() is only a quick exit; compareAndSet is what claims the flag, so two
        // callers passing the first check cannot both send.
        if (loading.compareAndSet(false, true)) {
            Map<String, String> params = new HashMap<>();
            String url = "";
            if (MoreListFragment.SECTION_ID_KEY.equals(type)) {
                url = "https://api.bookapp.example/store/section/books?section_id=" + key + "&page=" + page + "&size=" + PAGE_SIZE;
                params.put("section_id", key);
                params.put("page", String.valueOf(page));
                params.put("size", String.valueOf(PAGE_SIZE));
            } else if (MoreListFragment.KEYWORD_KEY.equals(type)) {
                String encodedKey;
                try {
                    // Only the URL uses the encoded keyword, while params keeps the raw key, so
                    // the signature covers unencoded values. If encoding throws, the raw key goes
                    // into the URL as well.
                    encodedKey = URLEncoder.encode(key, "UTF-8");
                } catch (Exception e) {
                    encodedKey = key;
                }
                url = "https://api.bookapp.example/store/book/tag?tag_name=" + encodedKey + "&current_page=" + page + "&page_size=" + PAGE_SIZE;
                params.put("tag_name", key);
                params.put("current_page", String.valueOf(page));
                params.put("page_size", String.valueOf(PAGE_SIZE));
            }

            // The same millisecond value goes into the signed params and the X-ZY-Timestamp
            // header, so both must come from this one reading.
            String timestamp = String.valueOf(System.currentTimeMillis());
            params.put("timestamp", timestamp);
            if (!TextUtils.isEmpty(track)) {
                url = PageTrackHelper.appendTrackParam(url, URLEncoder.encode(track));
                params.put("track", track);
            }
            // The signature covers exactly what was put into params above, including track. A
            // query parameter added to the URL but not to params is left out of the hash.
            String hashValue = Security.hash(Util.getSortedParamStr(params));
            Map<String, String> headers = new HashMap<>();
            headers.put("X-ZY-Sign", hashValue);
            headers.put("X-ZY-Client", URL.buildCommonParams());
            headers.put("X-ZY-Timestamp", timestamp);
            new HttpRequester(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(HttpRequestBase request, int msgType, Object obj) {
                    // 0 为请求出错，5 为请求成功
                    switch (msgType) {
                        // On page 1 an error shows the empty list; on later pages
                        // refreshEmptyState(false) only calls setListLoading(true).
                        case 0:
                            if (page == 1) {
                                refreshEmptyState(true);
                            } else {
                                refreshEmptyState(false);
                            }
                            loading.set(false);
                            break;
                        case 5:
                            // The flag is released before parsing, so a parse failure below still
                            // leaves the loader free to request again.
                            loading.set(false);
                            List<BookItemBean> books;
                            try {
                                String json = (String) obj;
                                books = parseBooks(json, page);
                            } catch (Exception e) {
                                // Any exception from the cast or from parseBooks shows the empty
                                // state, whatever the page number.
                                refreshEmptyState(true);
                                return;
                            }
                            if (page == 1) {
                                deliverBooks(true, books);
                            } else {
                                deliverBooks(false, books);
                            }
                            break;
                    }
                }
            }).getWithHeaders(url, headers);
        }
    }

    /**
     * 根据是否为空状态刷新UI
     *
     * @param isEmpty 是否为空状态
     */
    private void refreshEmptyState(boolean isEmpty) {
        if (view == null) return;
        if (isEmpty) {
            view.showListEmpty();
            view.hideListLoading();
        } else {
            view.setListLoading(true);
        }
    }

    /**
     * 传递书籍数据到视图层
     *
     * @param first 是否为首页数据
     * @param books 书籍数据列表
     */
    private void deliverBooks(boolean first, List<BookItemBean> books) {
        if (view == null) return;
        // For page 1 the view gets showListEmpty followed by appendListBooks; later pages go
        // through showListBooks.
        if (first) {
            view.showListEmpty();
            view.appendListBooks(books);
        } else {
            view.showListBooks(books);
        }
    }

    /**
     * 解析JSON数据为书籍对象列表
     *
     * @param json 接口返回的原始数据
     * @param page 页码
     * @return 书籍对象列表
     * @throws Exception 解析异常
     */
    private List<BookItemBean> parseBooks(String json, int page) throws Exception {
        List<BookItemBean> books = new ArrayList<>();
        // A null response body yields an empty list, which the caller still delivers to the view.
        if (json == null) return books;

        JSONObject body = new JSONObject(json);
        JSONObject jobj = body.optJSONObject("body");
        // Expects a body object holding a data array and a page object. A missing body or data
        // throws, and the listener turns that into the empty state.
        JSONArray data = jobj.getJSONArray("data");
        JSONObject pageInfo = jobj.optJSONObject("page");
        int pageCount = pageInfo.optInt("page_count");
        // Example: with page_count 3, requesting page 3 calls setListRefreshing(false). A missing
        // page_count reads as 0, so every page reaches this call.
        if (page >= pageCount) view.setListRefreshing(false);
        for (int i = 0; i < data.length(); i++) {
            JSONObject jbook = data.getJSONObject(i);
            BookItemBean book = BookItemBean.parse(jbook);
            // Entries for which BookItemBean.parse returns null are dropped, so a page can hold
            // fewer than PAGE_SIZE books.
            if (book != null) {
                books.add(book);
            }
        }
        return books;
    }

    /** 释放资源 */
    public void release() {
        // Only the view reference is cleared; a request already in flight still completes, and its
        // callback then skips refreshEmptyState and deliverBooks.
        view = null;
    }
}
