/*
 * Loads the books of one boxed set from the store API, one page at a time, and hands them to a
 * VolumesView. loadBooks builds the request from boxedSetId, page and pageSize, and its callback
 * parses the JSON reply into BookVolumesItemBean items. isLoading blocks overlapping requests, and
 * page moves forward only after a page of items reaches the view.
 */
package app.bookstore;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.BookVolumesItemBean;
import com.torbedor.iReader.tools.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import app.store.view.VolumesView;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoxedSetBooksPresenter extends BookStorePresenter {

    public String boxedSetId;
    public VolumesView view;
    public boolean isLoading = false;
    /**
     * page starts at 1, and the view is told page == 1 so it can mark the first page.
     */
    public int page = 1, pageSize = 20;

    public BoxedSetBooksPresenter(BookStoreFragmentBase fragment, String boxedSetId) {
        super(fragment);

        this.boxedSetId = boxedSetId;
        // The fragment must also implement VolumesView, or this cast throws ClassCastException.
        this.view = (VolumesView) fragment;
    }

    public void loadBooks() {
        if (isLoading) {
            return;
        }

        isLoading = true;

        String url = "https://api.bookapp.example/store/book/boxedset_books"
                + "?book_id=" + boxedSetId
                + "&is_recommend=" + 0
                + "&page=" + page
                + "&size=" + pageSize;

        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean cacheType, int eventType, Object result) {
                if (eventType == 0) {
                    // Returns before touching isLoading or the view once the fragment is no longer
                    // added.
                    if (!isFragmentAdded()) return;

                    isLoading = false;

                    if (view != null) {
                        view.setVolumesLoading(page == 1);
                    }
                } else if (eventType == 5) {
                    if (!isFragmentAdded()) return;

                    isLoading = false;

                    try {
                        // Event 5 carries the reply as a String; a failed cast or parse lands in
                        // the catch below.
                        String dataStr = (String) result;
                        JSONObject jb = new JSONObject(dataStr);
                        int code = jb.optInt("code");
                        if (code == 0) {
                            JSONObject body = jb.optJSONObject("body");

                            JSONObject pageJB = body.optJSONObject("page");
                            boolean hasMore = true;
                            if (pageJB != null) {
                                // The names are crossed: totalPage holds current_page and
                                // currentPage holds page_count, so hasMore means current_page <
                                // page_count. For example, 2 of 5 gives true and 5 of 5 gives
                                // false. Without a page object, more pages are assumed.
                                int totalPage = pageJB.optInt("current_page");
                                int currentPage = pageJB.optInt("page_count");
                                hasMore = totalPage < currentPage;
                            }

                            JSONArray dataArray = body.optJSONArray("data");
                            if (dataArray != null) {
                                List<BookVolumesItemBean> books = new ArrayList<BookVolumesItemBean>();

                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject bookJB = dataArray.getJSONObject(i);

                                    BookVolumesItemBean b = new BookVolumesItemBean();
                                    b.bookId = bookJB.optString("id");
                                    b.bookName = bookJB.optString("name");
                                    b.author = bookJB.optString("author");
                                    b.coverUrl = bookJB.optString("cover");
                                    // The opt getters fill absent keys with defaults instead of
                                    // throwing.
                                    b.isKrForbid = bookJB.optBoolean("is_kr_forbid");

                                    books.add(b);
                                }

                                if (view != null) {
                                    view.showVolumes(page == 1, hasMore, books);
                                }

                                // Advanced only after items reach this point, so a failed request
                                // asks for the same page again.
                                page++;
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached when code is non-zero, the data array is missing, or parsing threw.
                    if (view != null) {
                        view.setVolumesLoading(page == 1);
                    }
                }
            }
        });
    }
}
