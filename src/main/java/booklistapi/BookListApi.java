package booklistapi;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import account.login.AccountSessionBase;
import app.booklist.BookListItem;
import app.voucher.ChapterInfo;
import model.IsbnBook;
import model.NetBook;
import model.SearchBook;
import app.http.HttpRequestBase;
import app.net.HttpRequester;

/**
 * The user's book lists on the community server: a page of the user's own lists, adding books to
 * a list, creating a list, and searching the books to add (with suggestions as the keyword is typed). Requests are signed posts; an answer whose "code" is not 0 is a
 * failure with that code and its "msg".
 */
public final class BookListApi {
    public static final String HOST = "https://uc.ebookapi.example/cmnt/booklist/client/";

    private static final BookListApi INSTANCE = new BookListApi();

    public interface Callback {
        void onDataLoaded(ApiResult<BookListItem[]> result);

        void onLoadFailed(int errCode, String errMsg);
    }

    public interface BookListCallback {
        default void onSuccess() {
        }

        /** id is the book list's id where the server gives one (a created list). */
        default void onSuccess(int id) {
            onSuccess();
        }

        void onFailure(int code, String msg);
    }

    public interface SearchCallback {
        void onSearchFailed(String keyword, int page);

        void onSearchResult(String keyword, int page, ApiResult<SearchBook[]> result);
    }

    public interface SuggestCallback {
        void onSuggestFailed(int code, String msg);

        void onSuggestLoaded(String keyword, ChapterInfo[] items);
    }

    public static BookListApi getInstance() {
        return INSTANCE;
    }

    /** A page of the user's own lists of the given type, start counted from 1. */
    public void requestBookLists(int type, int start, int size, final Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("type", String.valueOf(type));
        params.put("start", String.valueOf(start));
        params.put("size", String.valueOf(size));
        post(URL.myBooklistUrl, params, new Answer() {
            @Override
            void onBody(JSONObject body) {
                JSONArray lists = body == null ? null : body.optJSONArray("book_lists");
                int count = lists == null ? 0 : lists.length();
                BookListItem[] items = new BookListItem[count];
                for (int i = 0; i < count; i++) {
                    items[i] = parseItem(lists.optJSONObject(i));
                }
                callback.onDataLoaded(new ApiResult<BookListItem[]>(items, body == null ? 0 : body.optInt("total")));
            }

            @Override
            void onError(int code, String msg) {
                callback.onLoadFailed(code, msg);
            }
        });
    }

    public void addBooks(String bookListId, String[] bookIds, final BookListCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", bookListId);
        params.put("books", booksJson(bookIds));
        post(HOST + "client_add_books_v1", params, new Answer() {
            @Override
            void onBody(JSONObject body) {
                callback.onSuccess();
            }

            @Override
            void onError(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /** Creates a list of the given type with its name, description and first books. */
    public void submitBookList(int type, String name, String description, String[] bookIds,
                               final BookListCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("type", String.valueOf(type));
        params.put("name", name == null ? "" : name);
        params.put("description", description == null ? "" : description);
        params.put("books", booksJson(bookIds));
        post(HOST + "client_create_booklist_v1", params, new Answer() {
            @Override
            void onBody(JSONObject body) {
                callback.onSuccess(body == null ? 0 : body.optInt("id"));
            }

            @Override
            void onError(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /** A page of the books found for the keyword; type 0 by name, page counted from 1. */
    public void searchBooks(final String keyword, int type, final int page, int size, final SearchCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        post(HOST + "client_search_books_v1", params, new Answer() {
            @Override
            void onBody(JSONObject body) {
                JSONArray books = body == null ? null : body.optJSONArray("books");
                SearchBook[] found = new SearchBook[books == null ? 0 : books.length()];
                for (int i = 0; i < found.length; i++) {
                    found[i] = parseBook(books.optJSONObject(i));
                }
                ApiResult<SearchBook[]> result = new ApiResult<SearchBook[]>(found, body == null ? 0 : body.optInt("total"));
                result.page = body == null ? page : body.optInt("page", page);
                result.pageCount = body == null ? 0 : body.optInt("page_count");
                callback.onSearchResult(keyword, page, result);
            }

            @Override
            void onError(int code, String msg) {
                callback.onSearchFailed(keyword, page);
            }
        });
    }

    /** The keywords suggested for what has been typed so far. */
    public void getSuggestions(final String keyword, final SuggestCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        post(HOST + "client_search_suggest_v1", params, new Answer() {
            @Override
            void onBody(JSONObject body) {
                JSONArray words = body == null ? null : body.optJSONArray("suggest");
                ChapterInfo[] items = new ChapterInfo[words == null ? 0 : words.length()];
                for (int i = 0; i < items.length; i++) {
                    JSONObject o = words.optJSONObject(i);
                    items[i] = new ChapterInfo();
                    items[i].name = o == null ? "" : o.optString("name");
                    items[i].type = o == null ? 0 : o.optInt("type");
                }
                callback.onSuggestLoaded(keyword, items);
            }

            @Override
            void onError(int code, String msg) {
                callback.onSuggestFailed(code, msg);
            }
        });
    }

    /** A found book: an ISBN book where the answer gives an isbn, else a store book. */
    private static SearchBook parseBook(JSONObject o) {
        if (o == null) {
            return new NetBook();
        }
        SearchBook book;
        if (o.has("isbn")) {
            IsbnBook isbnBook = new IsbnBook();
            isbnBook.isbn = o.optString("isbn");
            isbnBook.author = o.optString("author");
            isbnBook.description = o.optString("description");
            book = isbnBook;
        } else {
            NetBook netBook = new NetBook();
            netBook.author = o.optString("author");
            netBook.description = o.optString("description");
            book = netBook;
        }
        book.id = o.optInt("id");
        book.name = o.optString("name");
        book.cover = o.optString("cover");
        return book;
    }

    private static String booksJson(String[] bookIds) {
        JSONArray books = new JSONArray();
        if (bookIds != null) {
            for (String id : bookIds) {
                try {
                    books.put(new JSONObject().put("id", id));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return books.toString();
    }

    private static BookListItem parseItem(JSONObject o) {
        BookListItem item = new BookListItem();
        if (o == null) {
            return item;
        }
        item.id = o.optString("id");
        item.name = o.optString("name");
        item.cover = o.optString("cover");
        item.description = o.optString("description");
        item.type = o.optString("type");
        item.isPublic = o.optString("is_public");
        item.count = o.optInt("count");
        item.like = o.optInt("like");
        item.favNum = o.optInt("fav_num");
        item.commentNum = o.optInt("comment_num");
        item.createBy = o.optString("create_by");
        item.createTime = o.optString("create_time");
        item.updateTime = o.optString("update_time");
        item.favoriteTime = o.optString("favorite_time");
        return item;
    }

    private void post(String url, Map<String, String> params, final Answer answer) {
        HttpRequester requester = new HttpRequester(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase request, int event, Object data) {
                if (event == 0) {
                    answer.onError(-1, "");
                } else if (event == 5) {
                    try {
                        JSONObject json = new JSONObject((String) data);
                        int code = json.optInt("code", -1);
                        if (code == 0) {
                            answer.onBody(json.optJSONObject("body"));
                        } else {
                            answer.onError(code, json.optString("msg"));
                        }
                    } catch (Exception e) {
                        answer.onError(-1, "");
                    }
                }
            }
        });
        AccountSessionBase.signParams(params);
        requester.postWithHeaders(URL.appendCommonParams(url), params);
    }

    private abstract static class Answer {
        abstract void onBody(JSONObject body);

        abstract void onError(int code, String msg);
    }
}
