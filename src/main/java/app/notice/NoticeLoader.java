/*
 * Fetches paged notice lists of two types and sends requests that empty notices, reporting every
 * outcome to a NoticeCallback. Each type keeps its own busy flag and next-page number. A page load
 * starts only when its flag is clear, and the response handler clears the flag, parses the JSON
 * reply and advances the page on success. Every handler reads the shared callback field when a
 * reply arrives, so clearing it with detachCallback drops later replies. Both empty operations go
 * through sendRequest, which has no busy guard and reports by type.
 */
package app.notice;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.tools.RequestUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import callback.NoticeCallback;
import message.MessageItem;
import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeLoader {
    /**
     * Values sent as the type query parameter; each one selects one of the two independent paging
     * states below.
     */
    public static final String TYPE_ZERO = "0";
    public static final String TYPE_ONE = "1";
    /**
     * Each flag is set when a page request starts and cleared when a failure or a text response
     * arrives, so only one request per type is out at a time.
     */
    public AtomicBoolean loadingTypeOne = new AtomicBoolean(false);
    public AtomicBoolean loadingTypeZero = new AtomicBoolean(false);
    /**
     * Read by each response handler when it runs, not when the request is sent, so replacing or
     * clearing it changes where replies still in flight go.
     */
    public NoticeCallback callback;
    /**
     * Next page to request for each type, starting at 1; failures compare it with 1 so the
     * callback can tell a first-page failure from a later one.
     */
    public int pageTypeOne = 1;
    public int pageTypeZero = 1;

    public NoticeLoader(NoticeCallback callback) {
        this.callback = callback;
    }

    /**
     * The noticeId is sent in the URL and also handed back through onNoticeEmptied, so the caller
     * can match the reply to the notice.
     */
    public void emptySingleNotice(String type,String subType,int noticeId) {
        sendRequest(false,type,noticeId, "https://api.books.example/user/notice/single/empty?type=" + type + "&subtype=" + subType + "&notice_id=" + noticeId);
    }

    public void loadPageTypeOne() {
        // Only the caller that flips the flag from false to true sends a request; calls made while
        // a load is in flight return without doing anything.
        if (loadingTypeOne.compareAndSet(false, true)) {
            int page_count = 10; //一页十条数据
            // The page number is read here, when the URL is built, and only the success branch
            // below changes it, so a reply always belongs to the page that was asked for.
            RequestUtil.onGetData(true, false, "https://api.books.example/user/notice/get" + "?" + "type=" + TYPE_ONE + "&current_page=" + pageTypeOne + "&page_size=" + page_count,
                    new OnHttpsEventCacheListener() {

                        @Override
                        public void onHttpEvent(boolean isFromCache, int eventCode, Object msg) {
                            switch (eventCode) {
                                // request failed
                                case 0:
                                    // Cleared before calling back, so the callback can start a
                                    // retry at once and compareAndSet will accept it.
                                    loadingTypeOne.set(false);
                                    if (callback != null) {
                                        // True only while no page has loaded yet: after pages 1
                                        // and 2 succeed, pageTypeOne is 3 and a failure passes
                                        // false.
                                        callback.onTypeOneNoticesFailed((pageTypeOne == 1));
                                    }
                                    break;
                                // response text received
                                case 5:
                                    loadingTypeOne.set(false);
                                    // With no callback attached, the reply is dropped unparsed and
                                    // the page number stays the same.
                                    if (callback == null) return;
                                    try {
                                        String data = (String) msg;
                                        // A reply that is not JSON throws here and ends in the
                                        // catch, which reports a failure.
                                        JSONObject jsonObject = new JSONObject(data);
                                        int code = jsonObject.optInt("code");
                                        if (code == 0) {
                                            // optJSONObject returns null for a missing key, so a
                                            // reply without body or page throws
                                            // NullPointerException on the next access and is
                                            // reported as a failure by the catch.
                                            JSONObject body = jsonObject.optJSONObject("body");
                                            JSONObject page = body.optJSONObject("page");
                                            int page_count = page.optInt("page_count");
                                            int current_page = page.optInt("current_page");
                                            JSONArray array = body.optJSONArray("datas");
                                            // The page advances only on a code-0 response, before
                                            // the callback, so a load it starts asks for the next
                                            // page. Any failure keeps the same page, so the next
                                            // call asks for it again.
                                            pageTypeOne++;
                                            if (callback != null) {
                                                // More pages remain while current_page is below
                                                // page_count: page 2 of 5 gives true, page 5 of 5
                                                // gives false.
                                                callback.onTypeOneNoticesLoaded(MessageItem.fromJsonArray(array), (current_page < page_count));
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onTypeOneNoticesFailed((pageTypeOne == 1));
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (callback != null) {
                                            callback.onTypeOneNoticesFailed((pageTypeOne == 1));
                                        }
                                    }
                                    break;
                                // Any other event code leaves the busy flag set and calls nothing
                                // back.
                                default:
                                    break;

                            }
                        }
                    });
        }
    }

    public void loadPageTypeZero() {
        // Same flow as loadPageTypeOne but with its own flag, page counter and callback methods,
        // so the two types load independently.
        if (loadingTypeZero.compareAndSet(false, true)) {
            int item_num = 10; //一页十条数据
            RequestUtil.onGetData(true, false, "https://api.books.example/user/notice/get" + "?" + "type=" + TYPE_ZERO + "&current_page=" + pageTypeZero + "&page_size=" + item_num,
                    new OnHttpsEventCacheListener() {

                        @Override
                        public void onHttpEvent(boolean isFromCache, int eventCode, Object msg) {
                            switch (eventCode) {
                                // request failed
                                case 0:
                                    loadingTypeZero.set(false);
                                    if (callback != null) {
                                        // True only if no type-zero page has loaded yet.
                                        callback.onTypeZeroNoticesFailed((pageTypeZero == 1));
                                    }
                                    break;
                                // response text received
                                case 5:
                                    loadingTypeZero.set(false);
                                    // A detached callback drops the reply; the flag is already
                                    // cleared, so loading can resume.
                                    if (callback == null) return;
                                    try {
                                        String data = (String) msg;
                                        JSONObject jsonObject = new JSONObject(data);
                                        int code = jsonObject.optInt("code");
                                        if (code == 0) {
                                            JSONObject body = jsonObject.optJSONObject("body");
                                            JSONObject page = body.optJSONObject("page");
                                            int page_count = page.optInt("page_count");
                                            int current_page = page.optInt("current_page");
                                            JSONArray array = body.optJSONArray("datas");
                                            // Advances only on success, before the callback, so a
                                            // failed page is requested again on the next call.
                                            pageTypeZero++;
                                            if (callback != null) {
                                                // Passes true while current_page is below
                                                // page_count.
                                                callback.onTypeZeroNoticesLoaded(MessageItem.fromJsonArray(array), (current_page < page_count));
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onTypeZeroNoticesFailed((pageTypeZero == 1));
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (callback != null) {
                                            callback.onTypeZeroNoticesFailed((pageTypeZero == 1));
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * 0 fills the noticeId slot, which the all-notices success branch never reads.
     */
    public void emptyNotices(String type) {
        sendRequest(true,type,0, "https://api.books.example/user/notice/empty?type=" + type);
    }

    /**
     * Each call sends its own request with no busy flag, so repeated calls send repeated requests;
     * isEMptyAll decides which success callback runs.
     */
    private void sendRequest(final boolean isEMptyAll,final String type,final int noticeId,String url) {
        RequestUtil.onGetData(true, false,url,
                new OnHttpsEventCacheListener() {

                    @Override
                    public void onHttpEvent(boolean isFromCache, int eventCode, Object msg) {
                        switch (eventCode) {
                            // request failed
                            case 0:
                                if (callback != null) {
                                    callback.onEmptyFailed(type);
                                }
                                break;
                            // response text received
                            case 5:
                                // Replies that arrive after detachCallback are dropped.
                                if (callback == null) return;
                                try {
                                    String data = (String) msg;
                                    JSONObject jsonObject = new JSONObject(data);
                                    int code = jsonObject.optInt("code");
                                    if (code == 0) {
                                        if (callback != null) {
                                            // Emptying a whole type reports by type only; emptying
                                            // a single notice also returns its id.
                                            if(isEMptyAll){
                                                callback.onNoticesEmptied(type);
                                            }else{
                                                callback.onNoticeEmptied(type, noticeId);
                                            }
                                        }
                                    } else {
                                        if (callback != null) {
                                            // A nonzero code, a parse error or a failed request
                                            // all end in onEmptyFailed with the same type.
                                            callback.onEmptyFailed(type);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (callback != null) {
                                        callback.onEmptyFailed(type);
                                    }
                                }
                                break;
                            default:
                                break;

                        }
                    }
                });
    }

    /**
     * Requests already in flight still clear their busy flags when they arrive but call nothing
     * back, so loads can start again once a new callback is assigned.
     */
    public void detachCallback() {
        this.callback = null;
    }
}
