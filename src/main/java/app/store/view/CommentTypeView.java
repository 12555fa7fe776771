/*
 * Two callbacks: one shows a whole StoreCommentTypeBean list, the other a single CommentReplyBean
 * at a list position.
 */
package app.store.view;

import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.StoreCommentTypeBean;

import java.util.List;

public interface CommentTypeView {
    void showTypeReply(CommentReplyBean commentReplyBean, int position);

    void showCommentTypeList(List<StoreCommentTypeBean> dataList);
}
