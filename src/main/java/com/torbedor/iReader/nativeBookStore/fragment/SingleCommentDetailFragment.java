/*
 * Shows one comment together with its replies, building on the list from DetailCommentFragment.
 * onCreateView reads the topic, channel and comment id from the arguments, sets up a
 * BookCommentPresenter for that comment, builds the views and starts loading the detail; further
 * pages are loaded as the user scrolls. Results come back in showCommentTypes, which takes the
 * first item of the first non-refresh batch as the comment to reply to, and in showReply, which
 * inserts a new reply right below that comment. A bottom bar opens the reply window once the
 * comment is known and the user is logged in.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.List;

import app.bookstore.BookCommentPresenter;

import app.store2.LoginGuard;

public class SingleCommentDetailFragment extends DetailCommentFragment {

    public CommentBean comment;
    public ViewStub commentBottomStub;
    public LinearLayout commentBottomLayout;
    public String commentId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments must be present, because they are read without a null check.
        Bundle extras = getArguments();
        topicId = extras.getString("topicId");
        String channel = extras.getString("channel");
        commentId = extras.getString("commentId");
        presenter = new BookCommentPresenter(this, topicId);
        presenter.setChannel(channel);
        presenter.setCommentId(commentId);
        // Sets up the presenter for this comment's channel and id before paging is reset and the
        // detail load starts below.
        presenter.setPosition(1);
        contentView = inflater.inflate(R.layout.book_detail_comment_list, null);
        initViews(contentView);

        // Items show book info unless the channel is "book"; a null channel also shows it.
        adapter.setShowBookInfo(!"book".equals(channel));
        presenter.resetPaging();
        presenter.loadCommentDetail();
        return wrapWithGuesture(contentView);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        titleBar.setTitleRes(R.string.read_comment);
        FrameLayout.LayoutParams commentListLayoutParam = (FrameLayout.LayoutParams) commentListView.getLayoutParams();
        // The 48dp bottom margin leaves room for the reply bar, which is inflated over the bottom
        // of the list.
        commentListLayoutParam.bottomMargin = Util.dipToPixel2(APP.getAppContext(), 48);
        commentListView.setLayoutParams(commentListLayoutParam);
        commentBottomStub = (ViewStub) rootView.findViewById(R.id.comment_bottom_layout);
        // A ViewStub can be inflated only once, so this relies on initViews running once per view
        // tree.
        commentBottomLayout = (LinearLayout) commentBottomStub.inflate();
        commentBottomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replying needs both a loaded comment and a logged-in user. The comment id is
                // passed as both target ids, so replies here go to the comment itself.
                if (comment != null && LoginGuard.checkLoggedIn(getActivity())) {
                    presenter.showReplyWindow(String.format(APP.getString(R.string.comment_reply_window_title), comment.mUserNick), commentId, commentId, null, 0);
                    BEvent.gaEvent("mycomment", "mycomment_reply", null, null);
                }
            }
        });
    }


    @Override
    public void onListScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        if (presenter != null) {
            presenter.onScrollLoadDetail(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void showCommentTypes(final boolean hasNext, final boolean isRefresh, final List<CommentTypeBean> types) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }

                // Only the first non-refresh batch sets comment, taken from its first item.
                // Refresh batches are still appended but never change it.
                if (!isRefresh && types != null && types.size() > 0) {
                    // type 6 carries the comment inside its topic bean
                    if (types.get(0).mType == 6) {
                        comment = types.get(0).mCommentTopicBean.mCommentBean;
                    } else {
                        comment = types.get(0).mCommentBean;
                    }
                }
                if (types != null && types.size() > 0) {
                    adapter.appendItems(types);
                }
                // With no next page, the footer is removed so the list stops offering more.
                if (!hasNext) {
                    adapter.removeFooter();
                }
            }
        });
    }

    @Override
    public void showReply(final CommentReplyBean replyBean, final int replayCount) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                // Index 1 places the new reply right after the first item, which is the comment
                // itself, so the list must already hold at least one item or add throws.
                adapter.getItems().add(1, CommentTypeBean.createTopicReply(replyBean));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
