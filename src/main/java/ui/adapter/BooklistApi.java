/*
 * Sends one request to the book-list community service per public method, and hands the response
 * back only through the OnHttpEventListener the caller supplies. Apart from getOneKeyDown, every
 * method uses the same path. It creates an HttpRequester around the listener and adds the shared
 * query parameters with URL.appendCommonParams. It then fills a parameter map, usually starting
 * with the current user name from Account, passes the finished map to
 * AccountSessionBase.signParams, and posts it with postWithHeaders. No state is kept between
 * calls, so the methods can be called in any order.
 */
package ui.adapter;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.login.AccountSessionBase;
import app.net.HttpRequester;
import bookitem.BookRecord;

public class BooklistApi {

    public static final int PAGE_SIZE = 10;

    /**
     * 个人书单更多书籍
     *
     * @param userBookListId 书单id
     */
    public void getMoreBooksInfo(String userBookListId, int pageNum, String isEdit, OnHttpEventListener listener) {
        // The requester is bound to the caller's listener here, so this method has no return
        // value; success or failure is reported only through that listener.
        HttpRequester hr = new HttpRequester(listener);
        String url = "https://community.example/cmnt/booklist/client/client_more_books_info_v2?";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        /*
         * 每次请求返回条目
         */
        params.put("size", "" + 10);
        params.put("booklist_id", ((userBookListId)));
        /*
         * 请求页数
         */
        params.put("page", "" + pageNum);

        // Comparing in the order "true".equals(isEdit) treats a null isEdit like any other
        // non-"true" value: is_edit is left out rather than a NullPointerException being thrown.
        if ("true".equals(isEdit)) {
            params.put("is_edit", isEdit);
        }

        // The map must be complete before this call; every method here makes it the last step
        // before posting, so a new parameter belongs above it.
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);

    }

    /**
     * 一键下载
     *
     * @param bookId
     * @param listener
     */
    public void getOneKeyDown(String bookId, OnHttpEventListener listener) {
        // This is the only method that sends a GET request. It attaches the listener with a setter
        // instead of the constructor and sends no signed parameter map.
        HttpRequester requester = new HttpRequester();
        String action = "getOneKeyDown";
        // The book id is added to the query string exactly as passed in.
        String url = "https://books.example/zyhw/u/p/api.php?Act=" + action + "&bid=" + bookId;
        requester.setOnHttpEventListener(listener);
        // This URL goes through URL.decorateUrl rather than appendCommonParams, unlike the POST
        // endpoints in this class.
        requester.getStringAsync(URL.decorateUrl(url));
    }

    /**
     * 书单点赞
     *
     * @param bookListId 书单id
     */
    public void likeBooklist(String bookListId, OnHttpEventListener listener) {
        HttpRequester hr = new HttpRequester(listener);
        String url = "https://community.example/cmnt/booklist/client/client_like_v1?";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", (bookListId));
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

    // 个人书单 书单中书刊列表接口

    /**
     * 获取个人书单
     *
     * @param bookListId 书单id
     * @param isEdit     值为"true"时才传is_edit参数
     */
    public void getBooklistInfo(String bookListId, String isEdit, OnHttpEventListener onHttpEventListener) {
        HttpRequester hr = new HttpRequester(onHttpEventListener);
        String url = "https://community.example/cmnt/booklist/client/client_booklist_info_v2?";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<String, String>();
        // Both getBooklistInfo and getMoreBooksInfo send size 10. Only getMoreBooksInfo also sends
        // a page, so this call asks for the first block of the list.
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", ((bookListId)));
        params.put("size", "" + 10);
        // This uses the same rule as getMoreBooksInfo: only the exact string "true" adds is_edit.
        // For example, "TRUE" or null send no edit flag.
        if ("true".equals(isEdit)) {
            params.put("is_edit", isEdit);
        }
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

    /**
     * 获取个人书单详情页附加书籍数据
     *
     * @param bookListId
     * @param pageNum
     * @param onHttpEventListener
     */
    public void getAdditionBooksV2(String bookListId, int pageNum, OnHttpEventListener onHttpEventListener) {
        HttpRequester hr = new HttpRequester(onHttpEventListener);
        String url = "https://community.example/cmnt/booklist/client/client_get_addition_books_v2?";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("booklist_id", bookListId);
        params.put("page", pageNum + "");
        // Only the V2 addition-books call sends user_name; the V1 variant below sends just
        // booklist_id and page.
        params.put("user_name", Account.getInstance().getUserName());
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

    /**
     * 查看回复所有列表
     *
     * @param parentId 评论id
     */
    public void getReplyAllList(String parentId, int pageNum,
                                OnHttpEventListener onHttpEventListener) {
        HttpRequester hr = new HttpRequester(onHttpEventListener);
        String url = "https://community.example/cmnt/booklist/client/client_reply_allist_v1?";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("cmnt_id", (parentId));
        // The comment endpoints name the page parameter "p", while the book-list endpoints use
        // "page"; each request must use the name its endpoint reads.
        params.put("p", pageNum + "");
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

    /**
     * 个人书单删除书
     *
     * @param bookListId 书单id
     * @param bookId     书id
     * @param listener
     */
    public void deleteBook(String bookListId, String bookId, OnHttpEventListener listener) {
        HttpRequester hr = new HttpRequester(listener);
        String url = "https://community.example/cmnt/booklist/client/client_delete_book_v1?";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", (bookListId));
        params.put("book_id", (bookId));
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

    /**
     * 书单附加内容点赞
     *
     * @param bookListId 书单id
     * @param additionId 附加内容id
     */
    public void likeAddition(String bookListId, String additionId, OnHttpEventListener listener) {
        HttpRequester hr = new HttpRequester(listener);
        String url = "https://community.example/cmnt/booklist/client/client_like_addition_v1?";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", (bookListId));
        params.put("addition_id", (additionId));
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

    /**
     * This method is undocumented. Whatever is passed as its int argument is sent under the "page"
     * key, and no user_name is added.
     */
    public void getAdditionBooksV1(String bookListId, int pageSize, OnHttpEventListener listener) {
        HttpRequester hr = new HttpRequester(listener);
        String url = "https://community.example/cmnt/booklist/client/client_get_addition_books_v1?";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("booklist_id", (bookListId));
        // For example, calling with 2 produces page=2 in the signed map.
        params.put("page", (pageSize) + "");
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

    /**
     * 收藏书单
     *
     * @param bookListId 书单ID
     * @param listener
     */
    public void addFavorite(String bookListId, OnHttpEventListener listener) {
        HttpRequester hr = new HttpRequester(listener);
        String url = "https://community.example/cmnt/booklist/client/client_add_favorite_v1?";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", (bookListId));
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

    /**
     * Q回复
     *
     * @param bookListId
     * @param parentId   父评论ID
     * @param listener
     */
    public void sendQReply(String bookListId, String parentId, OnHttpEventListener listener) {
        HttpRequester hr = new HttpRequester(listener);
        String url = "https://community.example/cmnt/booklist/client/client_qreply_v1?";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("cmnt_id", (parentId));
        params.put("booklist_id", (bookListId));
        params.put("user_name", Account.getInstance().getUserName());
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

    /**
     * 列出书单下面的所有评论
     *
     * @param bookListId
     * @param pageNum
     * @param listener
     */
    public void listBooklistComments(String bookListId, int pageNum, OnHttpEventListener listener) {
        HttpRequester hr = new HttpRequester(listener);
        String url = "https://community.example/cmnt/booklist/client/client_list_booklist_comment_v1?";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("booklist_id", (bookListId));
        params.put("p", pageNum + "");
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

    /**
     * 删除收藏的书单
     *
     * @param bookListId
     * @param listener
     */
    public void delFavorite(String bookListId, OnHttpEventListener listener) {
        HttpRequester hr = new HttpRequester(listener);
        String url = "https://community.example/cmnt/booklist/client/client_del_favorite_v1";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", (bookListId));
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

    // 个人书单编辑页修改书单接口(包括书籍列表更新)
    // POST
    /**
     * @param title      标题
     * @param desc       描述
     * @param bookInfo   书籍列表更新(拼成json)
     * @param listener
     */
    public void updateBooklistWithBooks(String title, String desc, BookListInfo bookInfo,
                                        OnHttpEventListener listener) {
        HttpRequester hr = new HttpRequester(listener);
        String url = "https://community.example/cmnt/booklist/client/client_update_booklist_v1?";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<String, String>();
        // detail must be non-null, because its id is read unconditionally and a null detail throws
        // NullPointerException before any request is made.
        params.put("booklist_id", bookInfo.detail.id);
        // This method always sends need_filter "True"; updateBooklist below posts to the same
        // endpoint without it.
        params.put("need_filter", "True");
        // A null title or desc leaves its key out, whereas an empty string is still sent. Only
        // fields that are actually passed are submitted.
        if (title != null) {
            params.put("name", (title));
        }
        if (desc != null) {
            params.put("description", (desc));
        }
        params.put("user_name", Account.getInstance().getUserName());
        params.put("is_public", (bookInfo.detail.isPublic));
        params.put("can_add", (bookInfo.detail.canAdd));

        ArrayList<NoticeItem> items = bookInfo.items;
        // A null or empty item list leaves out the books key entirely. A list whose books are all
        // unchecked instead sends books as an empty JSON array "[]".
        if (items != null && items.size() > 0) {
            JSONArray ja = new JSONArray();
            JSONObject jo = null;
            for (NoticeItem item : items) {
                try {
                    // Only BookItem2 entries are serialized; any other NoticeItem in the list is
                    // skipped without error.
                    if (item instanceof BookItem2) {
                        jo = new JSONObject();
                        /*
                         * 只提交被选中的书
                         */
                        BookItem2 bookItem = (BookItem2) item;

                        // A JSONObject is created for every BookItem2, but it is added to the
                        // array only when the item is checked. Example: a checked item, an
                        // unchecked item and a plain NoticeItem give an array with one element.
                        if (bookItem.bookInfo.checked) {

                            // Each entry's id comes from getBookId() when hasBookId() reports one;
                            // otherwise the public bookId field is used.
                            if (bookItem.hasBookId()) {
                                jo.put("id", ((bookItem.getBookId())));
                            } else {
                                jo.put("id", (bookItem.bookId));
                            }

                            jo.put("desc", ((bookItem.bookInfo.description)));
                            ja.put(jo);
                        }
                    }
                } catch (JSONException e) {
                    // A JSON failure drops just that one book and the loop carries on, so the
                    // request is still sent with the remaining entries.
                    e.printStackTrace();
                }
            }
            params.put("books", ja.toString());
        }
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }


    /**
     * 个人书单编辑页修改书单
     *
     * @param bookInfo
     * @param listener
     */
    public void updateBooklist(BookListInfo bookInfo, OnHttpEventListener listener) {
        HttpRequester hr = new HttpRequester(listener);
        String url = "https://community.example/cmnt/booklist/client/client_update_booklist_v1?";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<String, String>();
        // Unlike updateBooklistWithBooks, this method always sends name and description from
        // detail and never sends books, so the server receives only the metadata fields.
        params.put("booklist_id", (bookInfo.detail.id));
        params.put("name", (bookInfo.detail.name));
        params.put("description", (bookInfo.detail.description));
        params.put("user_name", Account.getInstance().getUserName());
        params.put("is_public", (bookInfo.detail.isPublic));
        params.put("can_add", (bookInfo.detail.canAdd));
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

    /**
     * 获取评论的回复列表(specialist)
     *
     * @param parentId
     * @param pageNum
     * @param onHttpEventListener
     */
    public void replySpecialist(String parentId, int pageNum,
                                OnHttpEventListener onHttpEventListener) {
        HttpRequester hr = new HttpRequester(onHttpEventListener);
        String url = "https://community.example/cmnt/booklist/client/client_reply_specialist_v1?";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<String, String>();
        // The page parameter is sent as "p", the same as in getReplyAllList, and no user_name is
        // added.
        params.put("cmnt_id", (parentId));
        params.put("p", pageNum + "");
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

    /**
     * 删除评论
     *
     * @param bookListId
     * @param commentId
     * @param listener
     */
    public void deleteComment(String bookListId, String commentId, OnHttpEventListener listener) {
        HttpRequester hr = new HttpRequester(listener);
        String url = "https://community.example/cmnt/booklist/client/client_delete_comment_v1?";
        url = URL.appendCommonParams(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("cmnt_id", (commentId));
        params.put("booklist_id", (bookListId));
        params.put("user_name", Account.getInstance().getUserName());
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

    /**
     * 个人书单评论发送
     *
     * @param bookListId              书单id
     * @param comment                 评论内容
     * @param JsonMultiBooksShareInfo JSON
     * @param parent                  评论 id
     * @param listener
     */
    public void submitBooklistComment(String bookListId, String comment,
                                      String JsonMultiBooksShareInfo, String parent, OnHttpEventListener listener) {
        HttpRequester hr = new HttpRequester(listener);

        String url = "https://community.example/cmnt/booklist/client/client_submit_booklist_comment_v1?";
        url = URL.appendCommonParams(url);

        Map<String, String> params = new HashMap<String, String>();

        String userName = Account.getInstance().getUserName();
        params.put("booklist_id", (bookListId));
        params.put("user_name", (userName));

        // 是否带有评论
        if (!TextUtils.isEmpty(comment) && !TextUtils.isEmpty(comment.trim())) {
            params.put("content", (comment));
        }

        // 多本书籍是否分享
        if (!TextUtils.isEmpty(JsonMultiBooksShareInfo)) {
            // The caller supplies this value as a ready-made JSON string, and it is forwarded
            // without being parsed.
            params.put("book_info_list", (JsonMultiBooksShareInfo));
        }

        // A null or empty parent leaves out the parent key.
        if (!TextUtils.isEmpty(parent)) {
            params.put("parent", (parent));
        }

        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

    /**
     * 个人书单书分享
     *
     * @param bookList   书籍列表
     * @param listener
     */
    public void shareMultiBooks(ArrayList<BookRecord> bookList, OnHttpEventListener listener) {
        HttpRequester hr = new HttpRequester(listener);
        String url = "https://community.example/cmnt/booklist/client/client_multi_book_share_v1?";
        url = URL.appendCommonParams(url);

        Map<String, String> params = new HashMap<String, String>();
        String userName = Account.getInstance().getUserName();
        params.put("user_name", userName);

        // A null or empty bookList sends only user_name, with no books key.
        if (bookList != null && bookList.size() > 0) {
            JSONArray multiBookArray = new JSONArray();
            JSONObject jo = null;
            for (BookRecord book : bookList) {
                try {
                    jo = new JSONObject();

                    jo.put("id", book.bookId);
                    // book_name is derived from the record's file path through PATH, not read from
                    // a name field. Each entry's desc is always the empty string.
                    jo.put("book_name", PATH.getBookNameNoQuotation(book.filePath));
                    jo.put("desc", "");

                    multiBookArray.put(jo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("books", multiBookArray.toString());
        }
        AccountSessionBase.signParams(params);
        hr.postWithHeaders(url, params);
    }

}
