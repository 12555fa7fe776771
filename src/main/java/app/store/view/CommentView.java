/*
 * Comment callbacks: a single comment, and replies and further replies placed by list position.
 * They also cover a typed reply list with hasMore and needRefresh flags, the count, the page
 * number, and empty and error states.
 */
package app.store.view;

import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;

import java.util.List;

public interface CommentView {
    void showCommentEmpty();

    void setCommentCount(int count);

    void showMoreReplies(int position, CommentMoreReplyBean moreReply, List<CommentTypeBean> replySubList);

    void showComment(CommentBean comment);

    void showReply(CommentReplyBean reply, int position);

    void showReplyResult(String errorCode, int errorMessage);

    void showCommentTypes(boolean hasMore, boolean needRefresh, List<CommentTypeBean> param);

    void showReplyError(String error, int code);

    void setCommentPage(int page);
}
