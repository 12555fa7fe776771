/*
 * Loads, posts and deletes book-store comments and replies over HTTP, and passes the parsed
 * results to a CommentView. Each request method builds a URL or parameter map from the shared
 * topicId and the optional channel, then sends it through RequestUtil. The callbacks check that
 * the fragment is still added before they parse the JSON into CommentTypeBean rows and hand those
 * rows to the view. Paging state (page, hasMore, loading) is shared by the list loader and the
 * detail loader and is advanced only by their parse methods. Hot comments are fetched first and
 * cached in mCachedHotComments, then merged into the first list page.
 */
package app.bookstore;

import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTopicBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.nativeBookStore.ui.window.BookDetailCommentOnWindow;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.http.HttpRequestBase;
import app.analytics.UMengEvents;
import app.store.view.CommentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookCommentPresenter extends BookStorePresenter {
    public static final int HOT_PREVIEW_SIZE = 5;
    public static final int DEFAULT_PAGE_SIZE = 5;
    public static final int SORT_DEFAULT = 1;
    public static final int SORT_HOT = 2;
    public static final int SORT_BY_USER = 3;

    public String topicId;
    public CommentView view;
    /**
     * Holds the parsed hot-comment rows between loadHotComments and the first parseCommentPage
     * call, which puts them at the front of page 1 and then clears this field.
     */
    public ArrayList<CommentTypeBean> mCachedHotComments;
    /**
     * Set to true by checkNetworkAndStart and cleared on each completion path. The scroll handlers
     * start no new request while it is true.
     */
    public boolean loading = false;
    /**
     * Cleared when the server reports no further page or a page parses to no rows. resetPaging is
     * the only place that sets it back to true.
     */
    public boolean hasMore = true;
    /**
     * The 1-based page the next list or detail request asks for. It is incremented only after a
     * parse produced at least one row, so an empty or failed page is requested again next time.
     */
    public int page = 1;
    public int pageSize = 10;
    public String channel;
    public String userNames;
    public String commentId;
    /**
     * Upper bound on how many replies parseCommentList shows under each comment. It is also the
     * page size given to the "more replies" row.
     */
    public int replyPreviewCount = 5;
    /**
     * Read only by loadCommentList. SORT_HOT adds order=hot, SORT_BY_USER adds user_names only
     * when userNames is non-empty, and SORT_DEFAULT adds no sort parameter.
     */
    public int sortType = SORT_DEFAULT;
    public static final int TOPIC_TYPE_BOOK = 0;
    public static final int TOPIC_TYPE_CHANNEL = 1;
    public int position;

    /**
     * The view is passed to the superclass cast to BookStoreFragmentBase, so any CommentView given
     * here must also be that fragment type or the cast throws ClassCastException.
     */
    public BookCommentPresenter(CommentView view, String topicId) {
        super((BookStoreFragmentBase) view);
        this.view = view;
        this.topicId = topicId;
    }

    /**
     * Shared start step for the three page loaders. It marks loading first, so a scroll event
     * during the check cannot start a second request. When getNetType reports -1, it hands the
     * current page back to the view, clears loading and returns false so the caller sends nothing.
     */
    private boolean checkNetworkAndStart() {
        loading = true;
        int netType = DeviceInfor.getNetType(APP.getAppContext());
        if (netType == -1) {
            view.setCommentPage(page);
            loading = false;
            return false;
        }
        view.showCommentEmpty();
        return true;
    }

    /**
     * Returns the four-character text "null" instead of an empty or null id. The same substitution
     * is written inline for the analytics parameter in showCommentWindow.
     */
    public String getTopicIdOrNull() {
        return TextUtils.isEmpty(topicId) ? "null" : topicId;
    }

    public int getSortType() {
        return sortType;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Fetches one comment and a page of its replies, using commentId, topicId, page and pageSize.
     * setCommentId must be called before this, because commentId is concatenated into the URL as
     * it stands.
     */
    public void loadCommentDetail() {
        if (!checkNetworkAndStart()) {
            return;
        }
        String strUrl = "https://api.bookstore.example/store/comment/detail?comment_id=" + commentId +
                "&need_reply=1&topic_id=" + topicId + "&page=" + page + "&size=" + pageSize;

        if (!TextUtils.isEmpty(channel)) {
            strUrl += "&channel=" + channel;
        }

        RequestUtil.onGetData(false, strUrl, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int msgType, Object obj) {
                // Case 5 carries the response body as a String. In case 0 the view's comment count
                // is set to 0 and loading is cleared. Both cases return early without touching the
                // view once the fragment is no longer added.
                switch (msgType) {
                    case 0:
                        if (!isFragmentAdded()) {
                            return;
                        }

                        loading = false;
                        view.setCommentCount(0);

                        break;
                    case 5:
                        if (!isFragmentAdded()) {
                            return;
                        }

                        String jsonResult = (String) obj;
                        // parseCommentDetail is called before loading is cleared, so a scroll
                        // callback fired from inside the view update still sees a load in
                        // progress.
                        parseCommentDetail(commentId, jsonResult);
                        loading = false;
                        break;
                }
            }
        });
    }

    /**
     * Fetches one page of top-level comments. page and pageSize are read when the call is made, so
     * resetPaging must run first for a fresh list.
     */
    public void loadCommentList() {
        if (!checkNetworkAndStart()) {
            return;
        }
        String strUrl = "https://api.bookstore.example/store/comment/list?need_reply=1" +
                "&topic_id=" + topicId + "&page=" + page + "&size=" + pageSize;

        // Only one of the hot-order and user filters is added. With sortType SORT_BY_USER and
        // empty userNames, the URL matches the default sort.
        if (sortType == SORT_HOT) {
            strUrl += "&order=hot";
        } else if (sortType == SORT_BY_USER && !TextUtils.isEmpty(userNames)) {
            strUrl += "&user_names=" + userNames;
        }

        if (!TextUtils.isEmpty(channel)) {
            strUrl += "&channel=" + channel;
        }

        // loading is not cleared here on case 5. parseCommentPage clears it in its finally block.
        RequestUtil.onGetData(false, strUrl, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int msgType, Object obj) {
                switch (msgType) {
                    case 0:
                        if (!isFragmentAdded()) {
                            return;
                        }
                        loading = false;
                        view.setCommentPage(page);
                        break;
                    case 5:
                        if (!isFragmentAdded()) {
                            return;
                        }
                        // A null body clears loading but makes no view call, so the current page
                        // number and hasMore stay unchanged.
                        if (obj == null) {
                            loading = false;
                            return;
                        }
                        String jsonResult = (String) obj;
                        parseCommentPage(jsonResult);
                        break;
                }
            }

        });
    }

    /**
     * Restarts paging for a new list. This touches neither loading nor mCachedHotComments.
     */
    public void resetPaging() {
        page = 1;
        hasMore = true;
    }

    /**
     * Opens the compose window for a new top-level comment, creating the fragment's WindowControl
     * on first use. The same window id is used to show it, to dismiss it from the listener, and to
     * dismiss it after a successful send in parseSentComment.
     */
    public void showCommentWindow() {
        if (getFragment().windowControl == null)
            getFragment().windowControl = new WindowControl(getActivity());

        BookDetailCommentOnWindow commentOnWindow = new BookDetailCommentOnWindow(getContext());
        if (!TextUtils.isEmpty(channel)) {
            // Comment type 3 is set only when a channel is present. Otherwise the window keeps its
            // own default type.
            commentOnWindow.setCommentType(3);
        }
        commentOnWindow.setSendCommentListener(new BookDetailCommentOnWindow.SendCommentListener() {
            @Override
            public void onCommentSend(String content, int vote) {
                requestSendComment(content, vote);
                String param = TextUtils.isEmpty(topicId) ? "null" : topicId;
                BEvent.umEvent("book_detail_operation", UMengEvents.toParamMap("operation", "click_comment_send", "book_id", param));
            }
            @Override
            public void dismiss() {
                if (getFragment() == null) {
                    return;
                }
                if (getFragment().windowControl != null && getFragment().windowControl.isShowing(900000012)) {
                    getFragment().windowControl.dissmiss(900000012);
                }
            }
        });
        // If the window is already open, the new instance is dropped, so repeated taps never stack
        // two compose windows.
        if (getFragment().windowControl.isShowing(900000012)) {
            return;
        }
        getFragment().windowControl.show(900000012, commentOnWindow);
        if (TextUtils.isEmpty(channel)) {
            BEvent.gaEvent("NativeStoreActivity", "bookdetail_comment", "bookdetail_comment_" + topicId, null);
        }
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setReplyPreviewCount(int replyPreviewCount) {
        this.replyPreviewCount = replyPreviewCount;
    }

    /**
     * Posts a like and ignores the response, so the caller's UI does not wait for or react to the
     * server. The analytics event is sent right away, whatever the request's outcome.
     */
    public void likeComment(String commentId) {
        String url = "https://api.bookstore.example/store/comment/like";
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);
        params.put("topic_id", topicId);

        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }

        // The liked comment's own id is also sent as root_comment_id.
        params.put("root_comment_id", commentId);

        RequestUtil.onPostData(url, params, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase httpReq, int msgType, Object obj) {
                // 点赞没有具体行为
            }
        });

        if (TextUtils.isEmpty(channel)) {
            BEvent.gaEvent("NativeStoreActivity", "bookdetail_like", null, null);
        } else {
            BEvent.gaEvent("NativeStoreActivity", "homecomment", "channel_comment_like_" + topicId, null);
        }
    }

    public void setUserNames(String userNames) {
        this.userNames = userNames;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Loads the next detail page once the last visible row reaches the end of the list. For
     * example, firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15 give 15 >= 15, which
     * triggers a load if hasMore is true and loading is false.
     */
    public void onScrollLoadDetail(int firstVisibleItem,
                                   int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !loading) {
            loadCommentDetail();
        }
    }

    /**
     * Same end-of-list test as onScrollLoadDetail, but it drives loadCommentList.
     */
    public void onScrollLoadList(int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !loading) {
            loadCommentList();
        }
    }

    /**
     * Asks for confirmation before deleting. The id and position are captured as finals, so the
     * dialog callback deletes exactly the row it was opened for.
     */
    public void confirmDeleteComment(final String commentId, final int position) {
        SimpleMsgDialogUtil.showMsgSelectDialog(APP.getCurrActivity(), APP.getString(R.string.local_item_delete), APP.getString(R.string.comment_confirm_delete_tip), R.array.alert_btn_d, new Listener_CompoundChange() {
            @Override
            public void onCompoundChangeListener(View view, CharSequence text, int index, Object obj) {
                // The delete runs only when the dialog delivers a Boolean true. Any other button
                // result, or a non-Boolean object, does nothing.
                if (obj instanceof Boolean && (Boolean) obj) {
                    deleteComment(commentId, position);
                }
            }
        });
    }

    /**
     * Posts the delete and reports the result to the view with the same comment id and list
     * position, so the view can update or restore that row.
     */
    private void deleteComment(final String commentId, final int position) {
        String url = "https://api.bookstore.example/store/comment/delete";
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);
        params.put("topic_id", topicId);

        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }

        APP.showProgressDialog(APP.getString(R.string.comment_deleting_progress));
        RequestUtil.onPostData(url, params, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase httpReq, int msgType, Object obj) {
                switch (msgType) {
                    case 0:
                        if (!isFragmentAdded()) {
                            return;
                        }
                        view.showReplyError(commentId, position);
                        break;
                    case 5:
                        if (!isFragmentAdded()) {
                            return;
                        }
                        String jsonResult = (String) obj;
                        // Success requires parsing the body and a code of 0. A parse exception, or
                        // any other code, falls through to showReplyError.
                        boolean isSuccess = false;
                        try {
                            JSONObject resJson = new JSONObject(jsonResult);
                            int code = resJson.optInt("code");
                            if (code == 0) {
                                view.showReplyResult(commentId, position);
                                isSuccess = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 失败
                        if (!isSuccess) {
                            view.showReplyError(commentId, position);
                        }
                        break;
                }
            }
        });

        // The analytics event is sent when the request is sent, before any response arrives.
        if (!TextUtils.isEmpty(channel)) {
            BEvent.gaEvent("NativeStoreActivity", "homecomment", "homecomment_delete_" + topicId, null);
        } else {
            BEvent.gaEvent("NativeStoreActivity", "bookdetail_del_comment", "bookdetail_del_comment_" + topicId, null);
        }
    }

    /**
     * Posts a new top-level comment with its vote, sent as a decimal string. A progress dialog
     * stays up until the callback or parseSentComment hides it.
     */
    private void requestSendComment(String content, final int vote) {
        String url = "https://api.bookstore.example/store/comment/add";
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", topicId);
        params.put("content", content);
        params.put("vote", String.valueOf(vote));
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        APP.showProgressDialog(APP.getString(R.string.book_comment_sending));
        RequestUtil.onPostData(url, params, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase httpReq, int msgType, Object obj) {
                switch (msgType) {
                    case 0:
                        if (!isFragmentAdded()) {
                            return;
                        }
                        APP.hideProgressDialog();
                        APP.showToast(APP.getString(R.string.book_comment_send_error));
                        break;
                    case 5:
                        if (!isFragmentAdded()) {
                            return;
                        }
                        // Parsing, hiding the progress dialog and the success or error toast all
                        // happen in parseSentComment.
                        parseSentComment(obj, vote);
                        break;
                }
            }
        });

        if (!TextUtils.isEmpty(channel)) {
            BEvent.gaEvent("NativeStoreActivity", "homecomment", "homecomment_publishmaincomm_" + topicId, null);
        }
    }

    /**
     * Opens a compose window in reply mode (type 2) titled with the given text. The window id used
     * here is also dismissed by onReplySuccess, so the two must stay in step.
     */
    public void showReplyWindow(final String title, final String rootCommentId, final String commentId,
                                final CommentReplyBean bean, final int position) {
        if (getFragment().windowControl == null) {
            getFragment().windowControl = new WindowControl(getActivity());
        }
        BookDetailCommentOnWindow commentOnWindow = new BookDetailCommentOnWindow(getContext());
        commentOnWindow.setCommentType(2);
        commentOnWindow.setCommentTitle(title);
        commentOnWindow.setSendCommentListener(new BookDetailCommentOnWindow.SendCommentListener() {
            @Override
            public void onCommentSend(String content, int vote) {
                // The vote from the window is not used. Replies send content together with the
                // comment ids and the replied bean captured when the window was opened.
                requestReply(content, rootCommentId, commentId, bean, position);
            }

            @Override
            public void dismiss() {
                if (getFragment() == null) {
                    return;
                }
                WindowControl wc = getFragment().windowControl;
                if (wc != null && wc.isShowing(900000014)) {
                    wc.dissmiss(900000014);
                }
            }
        });
        // As in showCommentWindow, a reply window that is already open is kept and the new one is
        // discarded.
        if (getFragment().windowControl.isShowing(900000014)) {
            return;
        }
        getFragment().windowControl.show(900000014, commentOnWindow);
    }

    /**
     * Sends both the directly replied comment id and the root comment id, so the server can place
     * a reply to a reply under its top-level comment.
     */
    private void requestReply(String content, final String rootCommentId, final String commentId, final CommentReplyBean replied, final int position) {
        String url = "https://api.bookstore.example/store/comment/add";

        Map<String, String> params = new HashMap<>();
        params.put("topic_id", topicId);
        params.put("content", content);
        params.put("comment_id", commentId);
        params.put("root_comment_id", rootCommentId);

        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        APP.showProgressDialog(APP.getString(R.string.book_comment_sending));
        RequestUtil.onPostData(url, params, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase httpReq, int msgType, Object obj) {
                switch (msgType) {
                    case 0:
                        if (!isFragmentAdded()) {
                            return;
                        }
                        APP.hideProgressDialog();
                        APP.showToast(APP.getString(R.string.book_comment_send_error));
                        break;
                    case 5:
                        if (!isFragmentAdded()) {
                            return;
                        }
                        onReplySuccess(commentId, replied, obj, position);
                        break;
                }
            }
        });

        if (!TextUtils.isEmpty(channel)) {
            BEvent.gaEvent("NativeStoreActivity", "homecomment", "homecomment_replyadditionalcomm_" + topicId, null);
        } else {
            BEvent.gaEvent("NativeStoreActivity", "bookdetail_comment", "bookdetail_reply_" + topicId, null);
        }
    }

    /**
     * Fetches the first HOT_PREVIEW_SIZE hot comments. With reset true, both the 0 and the 5
     * outcomes go on to loadCommentList, so hot comments are fetched first and the list then
     * merges them into page 1. With reset false, only the hot rows, or null, are shown.
     */
    public void loadHotComments(final boolean reset) {
        if (!checkNetworkAndStart()) {
            return;
        }
        String url = "https://api.bookstore.example/store/comment/list?need_reply=1&type=hot" +
                "&topic_id=" + topicId + "&page=1&size=" + HOT_PREVIEW_SIZE;
        if (!TextUtils.isEmpty(channel)) {
            url += "&channel=" + channel;
        }
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int msgType, Object obj) {
                switch (msgType) {
                    case 0:
                        if (!isFragmentAdded()) {
                            return;
                        }
                        if (reset) {
                            loadCommentList();
                        } else {
                            loading = false;
                            view.showCommentTypes(false, false, null);
                        }
                        break;
                    case 5:
                        if (!isFragmentAdded()) {
                            return;
                        }
                        String jsonResult = (String) obj;
                        // The hot comments must be cached before loadCommentList is called,
                        // because parseCommentPage reads mCachedHotComments when it handles page
                        // 1.
                        onHotCommentsLoaded(reset, jsonResult);
                        if (reset) {
                            loadCommentList();
                        } else {
                            loading = false;
                            view.showCommentTypes(false, false, mCachedHotComments);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Loads another page of replies for one comment. This does not go through
     * checkNetworkAndStart, so it neither sets nor checks loading, and it uses its own page
     * arguments instead of the shared page field.
     */
    public void loadMoreReplies(final String commentId, final int page, int pageSize, final int position) {
        String url = "https://api.bookstore.example/store/comment/info?need_reply=1" +
                "&comment_id=" + commentId + "&page=" + page + "&size=" + pageSize;

        if (!TextUtils.isEmpty(channel)) {
            url += "&channel=" + channel;
        }
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int msgType, Object obj) {
                switch (msgType) {
                    case 0:
                        if (!isFragmentAdded()) {
                            return;
                        }
                        // In case 0 the position argument is passed to setCommentCount, not a
                        // count taken from the response.
                        view.setCommentCount(position);
                        break;
                    case 5:
                        if (!isFragmentAdded()) {
                            return;
                        }
                        String jsonResult = (String) obj;
                        parseMoreReplies(commentId, position, jsonResult);
                        break;
                }
            }
        });

        if (!TextUtils.isEmpty(channel)) {
            BEvent.gaEvent("NativeStoreActivity", "homecomment", "channel_more_comment_" + topicId, null);
        } else {
            BEvent.gaEvent("NativeStoreActivity", "bookdetail_more_comment", "bookdetail_more_comment_" + topicId, null);
        }
    }

    /**
     * Hides the progress dialog first, on every path. The early return after a code of 0 means the
     * error toast at the end appears only for a non-zero code or a parse failure, such as a
     * missing body object.
     */
    private void parseSentComment(Object obj, int vote) {
        APP.hideProgressDialog();
        try {
            String jsonResult = (String) obj;
            JSONObject resJson = new JSONObject(jsonResult);
            int code = resJson.optInt("code");
            if (code == 0) {
                JSONObject bodyJson = resJson.optJSONObject("body");
                final CommentBean bean = new CommentBean();
                bean.mId = bodyJson.optString("id");
                bean.mCreateTime = bodyJson.optString("create_time");
                bean.mUserName = bodyJson.optString("user_name");
                bean.mUserNick = bodyJson.optString("user_nick");
                bean.mContent = bodyJson.optString("content");
                // The new comment is shown with its counters at zero and liking enabled, without
                // fetching it from the server again.
                bean.mIsCanAgree = true;
                bean.mAgree = 0;
                bean.mReplyAll = 0;
                bean.mReply = 0;
                bean.mVote = vote;
                // The avatar comes from the signed-in account, because the add response is not
                // read for one.
                String url = Account.getInstance().getUserAvatar();
                bean.mUserAvatar = url;

                APP.showToast(APP.getString(R.string.book_comment_send_succ));

                // The window dismissal and view update are posted to the application handler, and
                // they are skipped if the fragment is gone or destroyed by the time the runnable
                // runs.
                IreaderApplication.getInstance().getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (getFragment() == null || getFragment().isFragmentDestroyed()) {
                            return;
                        }
                        if (getFragment().windowControl == null) {
                            getFragment().windowControl = new WindowControl(getActivity());
                        }
                        if (getFragment().windowControl.isShowing(900000012)) {
                            getFragment().windowControl.dissmiss(900000012);
                        }
                        view.showComment(bean);
                    }
                });
                BEvent.gaEvent("NativeStoreActivity", "bookdetail_comment_suc", "bookdetail_comment_suc_" + topicId, null);
                return;
            }
        } catch (Exception e) {
            // Do nothing
        }
        APP.showToast(APP.getString(R.string.book_comment_send_error));
    }

    /**
     * Builds the displayed reply from the response body. When a reply bean was given, this is a
     * reply to a reply: parentCommentId takes that bean's parentId and the replied user's names
     * are copied. Otherwise the reply hangs directly under parentId.
     */
    private void onReplySuccess(final String parentId, CommentReplyBean oldBean, Object obj, final int position) {
        APP.hideProgressDialog();
        try {
            String jsonResult = (String) obj;
            JSONObject resJson = new JSONObject(jsonResult);
            int code = resJson.optInt("code");
            if (code == 0) {
                JSONObject bodyJson = resJson.optJSONObject("body");
                final CommentReplyBean bean = new CommentReplyBean();
                bean.id = bodyJson.optString("id");
                bean.createTime = bodyJson.optString("create_time");
                bean.userName = bodyJson.optString("user_name");
                bean.nickName = bodyJson.optString("user_nick");
                bean.content = bodyJson.optString("content");
                bean.parentId = parentId;
                if (oldBean != null) {
                    bean.parentCommentId = oldBean.parentId;
                    bean.repliedNickName = oldBean.nickName;
                    bean.repliedUserName = oldBean.userName;
                } else {
                    bean.parentCommentId = parentId;
                }

                APP.showToast(APP.getString(R.string.book_comment_send_succ));

                IreaderApplication.getInstance().getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (getFragment() == null || getFragment().isFragmentDestroyed()) {
                            return;
                        }
                        if (getFragment().windowControl == null) {
                            getFragment().windowControl = new WindowControl(getActivity());
                        }
                        if (getFragment().windowControl.isShowing(900000014)) {
                            getFragment().windowControl.dissmiss(900000014);
                        }
                        view.showReply(bean, position);

                    }
                });
                return;
            }
        } catch (Exception e) {
            // Do nothing
        }
        APP.showToast(APP.getString(R.string.book_comment_send_error));
    }

    /**
     * Stores the parsed hot list in mCachedHotComments. With reset and at least one parsed row,
     * two marker rows made by CommentTypeBean.create(3) and create(4) are wrapped around it. For
     * example, 5 parsed rows become 7, with the create(3) row first and the create(4) row last.
     */
    private void onHotCommentsLoaded(boolean reset, String jsonResult) {
        try {
            JSONObject resJson = new JSONObject(jsonResult);
            JSONObject bodyJson = resJson.optJSONObject("body");
            if (bodyJson == null) {
                return;
            }
            ArrayList<CommentTypeBean> list = parseCommentList(bodyJson);
            mCachedHotComments = list;
            // Without reset, or with an empty list, no marker rows are added. An empty list is
            // still cached and merged into page 1 adding nothing.
            if (reset && list != null && list.size() != 0) {
                mCachedHotComments.add(0, CommentTypeBean.create(3));
                mCachedHotComments.add(CommentTypeBean.create(4));
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Turns a detail response into rows. Only on page 1 is the commented item added first: a topic
     * row wrapping the comment when the topic parses, otherwise a plain comment row. Then one row
     * is added per reply. The view is called even when parsing fails, in which case beans is null
     * and hasMore keeps its old value.
     */
    private void parseCommentDetail(String parentId, String body) {
        List<CommentTypeBean> beans = null;
        try {
            JSONObject json = new JSONObject(body);
            int code = json.optInt("code");

            if (code == 0) {
                JSONObject jsb = json.optJSONObject("body");
                JSONObject comments = jsb.optJSONObject("comments");
                beans = new ArrayList<>();
                if (page == 1) {
                    JSONObject jInfo = comments.optJSONObject("info");
                    CommentBean bean = CommentBean.parse(jInfo);

                    JSONObject jsTopic = jsb.optJSONObject("topic");
                    CommentTopicBean topicBean = CommentTopicBean.parse(jsTopic);

                    if (topicBean != null) {
                        topicBean.mCommentBean = bean;
                        // topicType is TOPIC_TYPE_BOOK only when channel is exactly "book". Every
                        // other value, including null, gives TOPIC_TYPE_CHANNEL.
                        if ("book".equals(channel)) {
                            topicBean.topicType = TOPIC_TYPE_BOOK;
                        } else {
                            topicBean.topicType = TOPIC_TYPE_CHANNEL;
                        }
                        beans.add(CommentTypeBean.create(topicBean));
                    } else {
                        beans.add(CommentTypeBean.create(bean));
                    }
                }
                JSONArray jrLs = comments.optJSONArray("reply_list");
                for (int j = 0; j < jrLs.length(); j++) {
                    JSONObject jInfo = jrLs.getJSONObject(j);
                    CommentReplyBean bean = CommentReplyBean.parse(jInfo);
                    bean.parentCommentId = parentId;
                    if (bean != null) {
                        beans.add(CommentTypeBean.createTopicReply(bean));
                    }
                }
                JSONObject pageJson = comments.optJSONObject("page");
                int current = pageJson.optInt("current_page");
                int count = pageJson.optInt("page_count");
                // hasMore follows the server's page numbers. For example, current_page 2 with
                // page_count 3 gives true, and 3 with 3 gives false.
                hasMore = current < count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The second argument is true for every page after the first. page advances only after
        // rows were shown, so a failed page is requested again.
        view.showCommentTypes(hasMore, page != 1, beans);
        if (beans != null && beans.size() > 0) {
            page++;
        }
    }

    /**
     * Parses a page of extra replies. The returned CommentMoreReplyBean points at the next page:
     * current_page 2 gives page 3. A non-zero code or a parse failure sends null for both the bean
     * and the rows to the view.
     */
    private void parseMoreReplies(String parentCommentId, int position, String body) {
        CommentMoreReplyBean moreBean = null;
        List<CommentTypeBean> beans = null;
        try {
            JSONObject jsonObject = new JSONObject(body);
            int code = jsonObject.optInt("code");
            if (code == 0) {
                JSONObject jsb = jsonObject.optJSONObject("body");
                JSONArray jrLs = jsb.optJSONArray("reply_list");
                beans = new ArrayList<>();
                for (int j = 0; j < jrLs.length(); j++) {
                    JSONObject jInfo = jrLs.getJSONObject(j);
                    CommentReplyBean bean = CommentReplyBean.parse(jInfo);
                    bean.parentCommentId = parentCommentId;
                    if (bean != null) {
                        beans.add(CommentTypeBean.create(bean));
                    }
                }
                JSONObject pageJson = jsb.optJSONObject("page");
                int current = pageJson.optInt("current_page");
                int count = pageJson.optInt("page_count");
                moreBean = new CommentMoreReplyBean();
                moreBean.page = current + 1;
                moreBean.pageCount = count;
                moreBean.isLoadingMore = false;
            }

        } catch (Exception e) {
            // Do nothing
        }
        view.showMoreReplies(position, moreBean, beans);
    }

    /**
     * Parses a list page, updates hasMore, merges cached hot comments into page 1 and advances
     * page. Whatever happens, including a missing body or an exception, the finally block clears
     * loading.
     */
    private void parseCommentPage(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONObject jsb = jsonObject.optJSONObject("body");
            if (jsb == null) {
                return;
            }
            ArrayList<CommentTypeBean> beans = parseCommentList(jsb);
            JSONObject pageJson = jsb.optJSONObject("page");
            if (pageJson != null) {
                int current = pageJson.optInt("page_count");
                // The value read is the server's page_count and is compared with the page just
                // requested. For example, page 1 with page_count 3 gives true, and page 3 with
                // page_count 3 gives false. Without a page object, hasMore keeps its old value.
                if (current > page) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
            }
            // The cached hot comments go in front of the first page
            if (page == 1 && mCachedHotComments != null && beans != null) {
                beans.addAll(0, mCachedHotComments);
                mCachedHotComments = null;
            }
            // A page that ends up with no rows stops further scroll loads, whatever the page
            // object said.
            if (beans == null || beans.size() == 0) {
                hasMore = false;
            }
            view.showCommentTypes(hasMore, page != 1, beans);
            if (beans != null && beans.size() > 0) {
                page++;
            }
        } catch (Exception e) {
            // Do nothing
        } finally {
            loading = false;
        }
    }

    /**
     * Flattens the "data" array into display rows. Each comment row is followed by up to
     * replyPreviewCount reply rows and, when replies were cut off, one more-replies row. A missing
     * data array makes the loop throw, and the exception goes to the caller's catch.
     */
    private ArrayList<CommentTypeBean> parseCommentList(JSONObject jsb) throws Exception {
        ArrayList<CommentTypeBean> beans = new ArrayList<CommentTypeBean>();
        JSONArray jarray = jsb.optJSONArray("data");
        for (int i = 0; i < jarray.length(); i++) {
            JSONObject jo = jarray.optJSONObject(i);
            CommentBean bean = new CommentBean();
            bean.mContent = jo.optString("content");
            bean.mId = jo.optString("id");
            bean.mAgree = jo.optInt("agree");
            bean.mReplyAll = jo.optInt("reply_all");
            bean.mVote = jo.optInt("vote");
            bean.mReply = jo.optInt("reply");
            bean.mCreateTime = jo.optString("create_time");
            bean.mStatus = jo.optString("status");
            JSONObject userJo = jo.optJSONObject("user");
            if (userJo != null) {
                bean.mUserNick = userJo.optString("nick");
                bean.mUserAvatar = userJo.optString("avatar");
                bean.mUserName = userJo.optString("name");
                bean.mIsVip = userJo.optBoolean("is_vip", false);
            }
            beans.add(CommentTypeBean.create(bean));
            JSONArray jrLs = jo.optJSONArray("reply_list");
            if (jrLs == null) {
                continue;
            }
            // For example, with replyPreviewCount 5 and 8 replies in reply_list, previewCount is
            // 5. With 3 replies, it is 3.
            int previewCount = jrLs.length() > replyPreviewCount ? replyPreviewCount : jrLs.length();
            for (int j = 0; j < previewCount; j++) {
                JSONObject jInfo = jrLs.getJSONObject(j);
                CommentReplyBean replyBean = CommentReplyBean.parse(jInfo);
                replyBean.parentCommentId = bean.mId;
                beans.add(CommentTypeBean.create(replyBean));
            }
            // The more-replies row asks for page 2 with the preview count as its page size, so the
            // next request continues right after the replies already shown. For example, with 5
            // shown and reply_all 12, page 2 of size 5 covers replies 6 to 10. No such row is
            // added when every reply fits or none were listed.
            if (previewCount > 0 && previewCount < bean.mReplyAll) {
                CommentMoreReplyBean moreBean = new CommentMoreReplyBean();
                moreBean.page = 2;
                moreBean.pageSize = previewCount;
                moreBean.parentId = bean.mId;
                beans.add(CommentTypeBean.create(moreBean));
            }
        }
        return beans;
    }

    /**
     * view is cleared on detach. Pending callbacks then rely on their isFragmentAdded check, or
     * the fragment check in posted runnables, before touching it.
     */
    @Override
    public void detachFragment() {
        super.detachFragment();
        view = null;
    }
}
