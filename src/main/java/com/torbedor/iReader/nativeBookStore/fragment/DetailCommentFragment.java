/*
 * Shows the comments for one topic in one of two modes. In detail mode, a CommentBean argument
 * gives a single comment followed by a loading placeholder row for its replies. In list mode, the
 * whole comment list is shown, with time/hot/editor sort filters when a channel is given.
 * BookCommentPresenter does all loading and reports back through the CommentView callbacks. Each
 * callback posts to the application handler, returns early once the fragment is destroyed, and
 * then changes the shared adapter and the net-error views. The presenter must exist before
 * initViews, because the adapter is built around it.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.read.R;

import java.io.Serializable;
import java.util.List;

import book.comment.CommentListAdapter;

import app.store.view.CommentView;

import app.bookstore.BookCommentPresenter;

import app.analytics.UMengEvents;

import app.store2.LoginGuard;

/**
 * 书籍详情页 -- 评论页面
 */
public class DetailCommentFragment extends BookStoreFragmentBase implements CommentView, View.OnClickListener {

    /**
     * Holds CommentTypeBean rows. Several callbacks assume the row at position + 1 after a comment
     * is that comment's more-reply placeholder.
     */
    public CommentListAdapter adapter;
    public PinnedSectionListView commentListView;
    public ZYTitleBar titleBar;
    public BookCommentPresenter presenter;
    public TextView timeConditionView;
    public TextView hotConditionView;
    public TextView authorConditionView;
    /**
     * Set only in channel mode, to the time filter. updateConditionSelection dereferences it, so
     * that method is reached only from the filter clicks that exist in that mode.
     */
    public TextView currentCondition;
    public ViewStub orderViewStub;
    public String topicId;
    public CommentBean commentBean;
    public String channel;

    public boolean needLoadSystemBar = true;
    public ZYShadowLinearLayout rootLayout;
    public LinearLayout addCommentLayout;

    public View netErrorContainer;
    public TextView netErrorText;
    public ImageView netErrorIcon;
    public View contentView;

    /**
     * Checks for null because onDestroy clears presenter, and this listener can stay attached to
     * the error text after that.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.loadCommentList();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() must be non-null here; the fragment has to be created with a Bundle
        // carrying these keys. A missing topicId simply reaches the presenter as null.
        topicId = getArguments().getString("topicId");
        // Created before initViews, because both CommentListAdapter constructors take the
        // presenter.
        presenter = new BookCommentPresenter(this, topicId);
        channel = getArguments().getString("channel");

        // Defaults to true when the key is absent, matching the field's initial value.
        needLoadSystemBar = getArguments().getBoolean("isNeedLoadSystemBar", true);

        Serializable serializable = getArguments().getSerializable("commentBean");
        if (serializable != null) {
            commentBean = (CommentBean) serializable;
        }
        String editorUser = getArguments().getString("editorUser");
        presenter.setUserNames(editorUser);

        // Inflated without a parent, so root layout params are dropped; the view is later wrapped
        // by wrapWithGuesture.
        contentView = inflater.inflate(R.layout.book_detail_comment_list, null);
        // The channel is given to the presenter before any load starts, so the first request
        // already carries it.
        if (!TextUtils.isEmpty(channel)) {
            presenter.setChannel(channel);
        }
        initViews(contentView);
        // Picks the first load. Detail mode requests page 1 with 10 replies, the same page and
        // pageSize preset on the placeholder row in initViews. A channel loads the sortable list,
        // and otherwise hot comments are loaded.
        if (commentBean != null) {
            presenter.loadMoreReplies(commentBean.mId, 1, 10, 0);
        } else {
            if (!TextUtils.isEmpty(channel)) {
                presenter.loadCommentList();
            } else {
                presenter.loadHotComments(true);
            }
        }
        return wrapWithGuesture(contentView);
    }

    /**
     * Moves the highlight from the old filter to the new one by swapping text colors. Reselecting
     * the current filter does nothing.
     */
    private void updateConditionSelection(TextView view) {
        if(currentCondition == view) {
            return;
        }
        currentCondition.setTextColor(getResources().getColor(R.color.store_item_bar_more_color));
        currentCondition = view;
        currentCondition.setTextColor(getResources().getColor(R.color.md_text_color));
    }

    public void initViews(View view) {
        commentListView = (PinnedSectionListView) view.findViewById(R.id.book_detail_comment_list);
        commentListView.setShadowVisible(false);
        titleBar = (ZYTitleBar) view.findViewById(R.id.public_title);
        orderViewStub = (ViewStub) view.findViewById(R.id.comment_order_viewStub);
        rootLayout = (ZYShadowLinearLayout) view.findViewById(R.id.detail_comment_root_layout);
        addCommentLayout = (LinearLayout) view.findViewById(R.id.add_comment_root_layout);
        // Detail mode seeds two rows. Row 0 is the comment and row 1 is a more-reply placeholder
        // already marked as loading, which showMoreReplies later updates or removes.
        if (commentBean != null) {
            adapter = new CommentListAdapter(presenter, false);
            CommentTypeBean commentTypeBean = CommentTypeBean.create(commentBean);
            adapter.addItem(commentTypeBean);
            CommentMoreReplyBean moreReplyBean = new CommentMoreReplyBean();
            moreReplyBean.isLoadingMore = true;
            moreReplyBean.page = 1;//comment page;
            moreReplyBean.pageSize = 10;
            moreReplyBean.parentId = commentBean.mId;
            CommentTypeBean moreReplyType = CommentTypeBean.create(moreReplyBean);
            adapter.addItem(moreReplyType);
            titleBar.setTitleText(APP.getString(R.string.comment_detail_title));
        } else {
            adapter = new CommentListAdapter(presenter);
            titleBar.setTitleText(APP.getString(R.string.comment_detail_all_title));
        }

        //频道跳转过来的，显示排序筛选
        if(!TextUtils.isEmpty(channel)) {
            adapter.setHideRating(true);
            View orderView = orderViewStub.inflate();
            timeConditionView = (TextView) orderView.findViewById(R.id.comment_time_condition);
            hotConditionView = (TextView) orderView.findViewById(R.id.comment_hot_condition);
            authorConditionView = (TextView) orderView.findViewById(R.id.comment_author_condition);
            timeConditionView.setOnClickListener(this);
            hotConditionView.setOnClickListener(this);
            authorConditionView.setOnClickListener(this);
            this.currentCondition = timeConditionView;
        } else {
            adapter.setHideRating(false);
        }
        commentListView.setAdapter(this.adapter);

        // With the system bar, the title bar pads for the status bar and the add-comment bar stays
        // hidden. Without it, the bar is shown and opens the comment window only after the login
        // check passes.
        if (needLoadSystemBar) {
            titleBar.adjustForStatusBar();
            addCommentLayout.setVisibility(View.GONE);
        } else {
            rootLayout.resetShadowTop();
            addCommentLayout.setVisibility(View.VISIBLE);
            addCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginGuard.checkLoggedIn(getActivity())) {
                        return;
                    }
                    presenter.showCommentWindow();
                }
            });
        }
        titleBar.setIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon pops this fragment from the store's own fragment stack.
                BookStoreFragmentManager.getInstance().popFragment();
            }
        });

        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        // These error views are used by the posted callbacks. Those run on a later handler turn,
        // after this lookup has finished.
        netErrorContainer = view.findViewById(R.id.net_error_container);
        netErrorText = (TextView) view.findViewById(R.id.net_error_tv);
        netErrorIcon = (ImageView) view.findViewById(R.id.net_error_iv);

    }

    @Override
    public String getLogTag() {
        return "DetailCommentFragment";
    }

    @Override
    public String getPageName(){
        return "store_bookdetails_comment_page";
    }

    /**
     * Forwards scroll positions so the presenter can decide when to fetch the next page. It is
     * skipped after destroy, and in detail mode, where replies are paged through the placeholder
     * row instead.
     */
    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (presenter == null) {
            return;
        }
        if(commentBean != null) {//二级页面不需要分页加载
            return;
        }
        presenter.onScrollLoadList(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Hides any error or empty message, then inserts the new comment after the adapter's header
     * rows.
     */
    @Override
    public void showComment(final CommentBean comment) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                netErrorContainer.setVisibility(View.GONE);
                netErrorIcon.setVisibility(View.GONE);
                adapter.insertAfterAllHeader(comment);
            }
        });
    }

    /**
     * Clears the loading flag on the placeholder that follows the row at position. It returns when
     * there is no next row or that row is not a placeholder. Any exception is caught and ignored,
     * which leaves the list as it was.
     */
    @Override
    public void setCommentCount(final int position) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                try {
                    if ((position + 1) >= adapter.getCount()) {
                        return;
                    }
                    CommentTypeBean item = (CommentTypeBean) adapter.getItem(position + 1);
                    CommentMoreReplyBean moreReplyBean = item.mCommentMoreReplyBean;
                    if (moreReplyBean == null) {
                        return;
                    }
                    moreReplyBean.isLoadingMore = false;
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void showReply(final CommentReplyBean reply, final int position) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                adapter.addReply(reply, position);
            }
        });
    }

    /**
     * First copies the paging state from moreBean into the existing placeholder. Then it either
     * inserts the reply rows after position or, when there are none, drops the placeholder if the
     * row at position is a comment (mType 0). In detail mode at position 0, an empty result
     * removes row 1 and leaves only the comment.
     */
    @Override
    public void showMoreReplies(final int position, final CommentMoreReplyBean moreBean, final List<CommentTypeBean> items) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                if((position + 1) < adapter.getCount()) {
                    CommentTypeBean typeBean = (CommentTypeBean) adapter.getItem(position + 1);
                    CommentMoreReplyBean moreReplyBean = typeBean.mCommentMoreReplyBean;
                    if(moreReplyBean != null && moreBean != null) {
                        moreReplyBean.isLoadingMore = moreBean.isLoadingMore;
                        moreReplyBean.page = moreBean.page;
                        moreReplyBean.pageCount = moreBean.pageCount;
                    }
                }
                if(items != null && items.size() > 0) {
                    adapter.insertReplies(items, position);
                } else {//仅是更新条数的需求
                    if(position >= 0 && ((CommentTypeBean)adapter.getItem(position)).mType == 0) {
                        adapter.removeItem(position + 1);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Removes the footer row through the adapter.
     */
    public void refreshList() {
        adapter.removeFooter();
    }

    /**
     * Sort type 3 means editor-only. A non-append result with no items shows the editor-specific
     * empty text instead of a list. Footer status 1 is set before the rows are applied. Append
     * adds to the end, while a non-append result replaces everything and keeps the footer.
     */
    @Override
    public void showCommentTypes(final boolean isRefresh, final boolean append, final List<CommentTypeBean> items) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                if (!append && presenter.getSortType() == 3) {//只看编辑的数据
                    if(items == null || items.size() == 0) {//编辑没有回复数据
                        netErrorContainer.setVisibility(View.VISIBLE);
                        netErrorIcon.setVisibility(View.GONE);
                        netErrorText.setText(R.string.comment_only_editor_no_content);
                    } else {
                        netErrorContainer.setVisibility(View.GONE);
                    }
                } else {
                    netErrorContainer.setVisibility(View.GONE);
                }
                adapter.updateFooterStatus(1);
                if(items != null && items.size() > 0) {
                    if(append) {
                        adapter.appendItems(items);
                    } else {
                        adapter.setItemsWithFooter(items);
                    }
                }
                // An adapter with at most one row shows the generic empty text. This overrides the
                // editor message set above.
                if (adapter.getCount() <= 1) {
                    netErrorContainer.setVisibility(View.VISIBLE);
                    netErrorIcon.setVisibility(View.GONE);
                    netErrorText.setText(R.string.book_comment_send_empty);
                }
                // A result that is not a refresh also drops the footer.
                if (!isRefresh) {
                    refreshList();
                }
            }
        });
    }

    /**
     * Used when a page comes back empty. It hides any error view and sets footer status 1 without
     * touching the rows.
     */
    @Override
    public void showCommentEmpty() {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                netErrorContainer.setVisibility(View.GONE);
                adapter.updateFooterStatus(1);
            }
        });
    }

    /**
     * Runs after a delete request. The progress dialog and toast are handled at once, but the row
     * update is posted. The row is marked "delete" instead of being removed, so later positions
     * stay valid: mType 0 edits the comment bean and mType 1 edits the reply bean.
     */
    @Override
    public void showReplyResult(final String msg, final int position) {
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_success);
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                CommentTypeBean typeBean = (CommentTypeBean) adapter.getItem(position);
                if(typeBean.mType == 0) {
                    typeBean.mCommentBean.mStatus = "delete";
                } else if(typeBean.mType == 1) {
                    typeBean.mCommentReplyBean.status = "delete";
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A failed delete only closes the progress dialog and shows the failure toast; the list is
     * left unchanged.
     */
    @Override
    public void showReplyError(final String msg, final int position) {
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_failure);
    }

    /**
     * Handles a failed load. On page 1, the full error view is shown, with a retry listener on its
     * text and the container's own listener cleared. On later pages, footer status 2 is set and a
     * toast is shown.
     */
    @Override
    public void setCommentPage(final int page) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                if (page == 1) {
                    netErrorContainer.setVisibility(View.VISIBLE);
                    netErrorContainer.setOnClickListener(null);
                    String errorStr = APP.getString(R.string.cartoon_chapter_load_error);
                    SpannableStringBuilder builder = new SpannableStringBuilder(errorStr);
                    // Colors the text after the first full-width comma. If there is no such comma,
                    // indexOf returns -1, so the span starts at 0 and covers the whole string.
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_text_color)), errorStr.indexOf('，') + 1, errorStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    netErrorText.setText(builder);
                    netErrorText.setOnClickListener(retryClickListener);
                    netErrorIcon.setVisibility(View.VISIBLE);
                } else {
                    adapter.updateFooterStatus(2);
                    APP.showToast(R.string.net_error_toast);
                }
            }
        });
    }

    /**
     * Clicks are ignored while the presenter is loading or when the current filter is pressed
     * again. Sort types are 1 for time, 2 for hot and 3 for editor-only, and each choice sends an
     * analytics event labelled with topicId.
     */
    @Override
    public void onClick(View v) {
        if(presenter.isLoading()) return;
        if(v == timeConditionView) {
            if(currentCondition == timeConditionView) {
                return;
            }
            presenter.setSortType(1);
            updateConditionSelection(timeConditionView);
            BEvent.gaEvent("NativeStoreActivity", "homecomment", "homecomment_all_bytime_" + topicId, null);
        } else if(v == hotConditionView) {
            if(currentCondition == hotConditionView) {
                return;
            }
            presenter.setSortType(2);
            updateConditionSelection(hotConditionView);
            BEvent.gaEvent("NativeStoreActivity", "homecomment", "homecomment_all_byhot_" + topicId, null);
        } else if(v == authorConditionView) {
            if(currentCondition == authorConditionView) {
                return;
            }
            presenter.setSortType(3);
            updateConditionSelection(authorConditionView);
            BEvent.gaEvent("NativeStoreActivity", "homecomment", "homecomment_all_selecteditor_" + topicId, null);
        }
        // Paging is reset before loading so the new sort starts from the first page. The adapter
        // is cleared afterwards, which is safe because every presenter callback is posted, so
        // results apply only after this handler returns.
        presenter.resetPaging();
        presenter.loadCommentList();
        adapter.setItemsWithFooter(null);
    }

    /**
     * Detaches and drops the presenter. Posted callbacks still check isFragmentDestroyed, and the
     * listeners check presenter for null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachFragment();
        presenter = null;
    }

    /**
     * Pairs with umOnPageStart in onResume so page time is tracked per visible period.
     */
    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd(getPageName());
    }

    @Override
    public void onResume(){
        super.onResume();
        BEvent.umOnPageStart(getPageName());
        // The screen view is sent only when this fragment is the current page.
        if(isCurrentPage()){
            BEvent.gaSendScreen("DetailCommentFragment");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs a page_show event with the topic id as book_id, once per created view.
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "store_bookdetails_comment_page", "book_id", topicId));
    }

    @Override
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        // Back closes the window with this id first when it is showing, and the key is consumed.
        // Any other case falls through to the base handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && windowControl != null) {
            if(windowControl.isShowing(900000014)) {
                windowControl.dissmiss(900000014);
                return true;
            }
        }
        return super.handleBackKey(keyCode, event);
    }
}
