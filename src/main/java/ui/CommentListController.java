/*
 * Keeps a book-detail list adapter in step with comment data: rows are BookDescTypeBean items
 * whose integer type picks the row kind. Types 7, 8 and 9 come from comments of mType 0, 1 and 2,
 * type 6 marks the comment section, and type 10 holds the title text. Each view callback that
 * edits the adapter posts a Runnable to the application's handler and first checks
 * isFragmentAlive, whose true result means skip. showComments appends a whole list, showComment
 * inserts one new comment after the last comment-area row, showReply puts a reply under its
 * parent, and showReplyResult flags a row as deleted rather than removing it.
 */
package ui;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.adapter.BookDetailDescAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.BookDescTypeBean;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import app.store.view.CommentView;

public class CommentListController implements CommentView {
    public BookDetailDescAdapter mAdapter;
    public CommonFragmentBase mFragment;
    /**
     * Holds a list that arrived before the adapter had a type-6 row; getComments hands it out,
     * since it was not shown.
     */
    public List<CommentTypeBean> mComments;
    /**
     * Cap on type-7 rows that showComment will add to.
     */
    public static final int MAX_VISIBLE_COMMENTS = 5;

    public CommentListController(BookDetailDescAdapter bookDetailDescAdapter, CommonFragmentBase
            fragment) {
        mAdapter = bookDetailDescAdapter;
        mFragment = fragment;
    }

    // 返回 true 表示界面已不可用，无需更新
    private boolean isFragmentAlive() {
        // Also true when no fragment was given, so every posted Runnable returns without touching
        // the adapter.
        return mFragment == null || mFragment.isFragmentDestroyed();
    }

    public List<CommentTypeBean> getComments() {
        return mComments;
    }

    private void storeOrShowComments(List<CommentTypeBean> comments) {
        // With no type-6 row the list is only stored for later; otherwise it is appended at once.
        if (mAdapter.findItemByType(6) == null) {
            mComments = comments;
        } else {
            showComments(comments);
        }
    }

    /**
     * A non-empty list is wrapped row by row and appended at the end, with the "all comments" tip.
     * A null or empty list removes the type-6 row and uses the "no comment" tip. Either way the
     * type-10 title is updated in place if present, or else appended as a new last row.
     */
    public void showComments(List<CommentTypeBean> comments) {
        String allCommentTip;
        if (comments != null && comments.size() > 0) {
            List<BookDescTypeBean> bookDescTypeBeans = new ArrayList<>();
            for (CommentTypeBean comment : comments) {
                BookDescTypeBean bookDescTypeBean = new BookDescTypeBean();
                bookDescTypeBean.data = comment;
                // An mType outside 0 to 2 leaves the row type as the bean's initial value.
                switch (comment.mType) {
                    case 0:
                        bookDescTypeBean.type = 7;
                        break;
                    case 1:
                        bookDescTypeBean.type = 8;
                        break;
                    case 2:
                        bookDescTypeBean.type = 9;
                        break;

                }
                bookDescTypeBeans.add(bookDescTypeBean);
            }
            mAdapter.addItems(bookDescTypeBeans);
            allCommentTip = APP.getString(R.string.book_detail_all_comment);
        } else {
            mAdapter.removeItemByType(6);
            allCommentTip = APP.getString(R.string.book_detail_no_comment);
        }
        BookDescTypeBean titleBean = mAdapter.findItemByType(10);
        if (titleBean != null) {
            titleBean.data = allCommentTip;
            mAdapter.notifyItemChanged(mAdapter.getItemPosition(titleBean));
        } else {
            titleBean = new BookDescTypeBean();
            titleBean.type = 10;
            titleBean.data = allCommentTip;
            mAdapter.addItem(titleBean);
        }
    }

    @Override
    public void showCommentTypes(boolean isRefresh, boolean endFlag,
                                 final List<CommentTypeBean> comments) {
        // Runs on the handler's thread, so the adapter is only changed there.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentAlive()) return;

                storeOrShowComments(comments);
            }
        });
    }

    @Override
    public void setCommentPage(int page) {

    }

    @Override
    public void showCommentEmpty() {

    }

    @Override
    public void showMoreReplies(int tag, CommentMoreReplyBean replyBean, List<CommentTypeBean> data) {

    }

    @Override
    public void showComment(final CommentBean comment) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentAlive()) return;
                if (comment == null) {
                    return;
                }
                int commentCount = 0;
                // Only type 7 items are counted. The return below fires at 5, so no comment is
                // added once 5 are present.
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    BookDescTypeBean bookDescTypeBean = (BookDescTypeBean) mAdapter.getData().get(i);
                    if (bookDescTypeBean.type == 7) {
                        commentCount++;
                    }
                }
                if (commentCount >= MAX_VISIBLE_COMMENTS) {
                    return;
                }
                int lastIndex = -1;
                // Finds the slot just after the last row of type 5 to 9, searching from the end.
                // Example: types [1, 5, 7, 7, 10] give slot 4, so the new comment lands before the
                // title row. With no such row the comment is dropped.
                for (int i = mAdapter.getItemCount() - 1; i >= 0; i--) {
                    BookDescTypeBean bookDescTypeBean = (BookDescTypeBean) mAdapter.getData().get(i);
                    int type = bookDescTypeBean.type;
                    if (type == 7 || type == 8 || type == 9 ||
                            type == 6 ||
                            type == 5) {
                        lastIndex = i + 1;
                        break;
                    }
                }
                if (lastIndex < 0) {
                    return;
                }
                // For the first comment a type-6 row goes in first. If no title exists, the title
                // is inserted at the same slot without advancing it, so the comment below is
                // placed ahead of that new title.
                if (commentCount == 0 && mAdapter.findItemByType(6) == null) {
                    BookDescTypeBean bookDescTypeBean = new BookDescTypeBean();
                    bookDescTypeBean.type = 6;
                    mAdapter.getData().add(lastIndex, bookDescTypeBean);
                    mAdapter.notifyItemInserted(lastIndex);
                    lastIndex++;

                    // 更新评论标题
                    BookDescTypeBean titleBean = mAdapter.findItemByType(10);
                    if (titleBean != null) {
                        titleBean.data = APP.getString(R.string.book_detail_all_comment);
                        mAdapter.notifyItemChanged(mAdapter.getItemPosition(titleBean));
                    } else {
                        titleBean = new BookDescTypeBean();
                        titleBean.type = 10;
                        titleBean.data = APP.getString(R.string.book_detail_all_comment);
                        mAdapter.getData().add(lastIndex, titleBean);
                        mAdapter.notifyItemInserted(lastIndex);
                    }
                }
                BookDescTypeBean commentBean = new BookDescTypeBean();
                commentBean.type = 7;
                commentBean.data = CommentTypeBean.create(comment);
                mAdapter.getData().add(lastIndex, commentBean);
                mAdapter.notifyItemInserted(lastIndex);
                // The fragment is told as well, on top of the adapter row.
                if (mFragment instanceof BookDetailFragment) {
                    BookDetailFragment bookDetailFragment = (BookDetailFragment) mFragment;
                    bookDetailFragment.appendComment(comment);
                }
            }
        });
    }

    @Override
    public void showReply(final CommentReplyBean reply, int tag) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentAlive()) return;
                if (reply == null || TextUtils.isEmpty(reply.parentCommentId)) {
                    return;
                }
                try {
                    // Every type-7 row whose comment id matches gets a type-8 row directly after
                    // it. The next index is then that new reply, which the type check skips. Any
                    // exception stops the scan for the remaining rows.
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        BookDescTypeBean bookDescTypeBean = (BookDescTypeBean) mAdapter.getData().get(i);
                        if (bookDescTypeBean.type == 7) {
                            CommentTypeBean commentTypeBean = (CommentTypeBean) bookDescTypeBean
                                    .data;
                            CommentBean comment = commentTypeBean.mCommentBean;
                            if (reply.parentCommentId.equals(comment.mId)) {
                                BookDescTypeBean replyBean = new BookDescTypeBean();
                                replyBean.type = 8;
                                replyBean.data = CommentTypeBean.create(reply);
                                int index = mAdapter.getItemPosition(bookDescTypeBean) + 1;
                                mAdapter.getData().add(index, replyBean);
                                mAdapter.notifyItemInserted(index);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showReplyError(String tag, int parentPositon) {
        // Runs on the calling thread without the handler and reports a deletion failure.
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_failure);
    }

    @Override
    public void showReplyResult(final String commentId, int parentPosition) {
        // The dialog and toast run at once on the calling thread; only the list update is posted.
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_success);
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentAlive() || TextUtils.isEmpty(commentId)) return;
                try {
                    // Only the first type-7 or type-8 row with a matching id is flagged. mType 0
                    // compares the comment id and mType 1 the reply id; the row stays in the list
                    // and is only redrawn.
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        BookDescTypeBean bookDescTypeBean = (BookDescTypeBean) mAdapter.getData().get(i);
                        if (bookDescTypeBean.type == 7 ||
                                bookDescTypeBean.type == 8) {
                            CommentTypeBean typeBean = (CommentTypeBean) bookDescTypeBean.data;
                            if (typeBean.mType == 0) {
                                if (commentId.equals(typeBean.mCommentBean.mId)) {
                                    typeBean.mCommentBean.mIsBookDetailDeleted = true;
                                    mAdapter.notifyItemChanged(i);
                                    break;
                                }
                            } else if (typeBean.mType == 1) {
                                if (commentId.equals(typeBean.mCommentReplyBean.id)) {
                                    typeBean.mCommentReplyBean.mIsBookDetailDeleted = true;
                                    mAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setCommentCount(int count) {

    }
}
