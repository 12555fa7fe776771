package com.torbedor.iReader.feedback.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;

import java.io.File;
import java.util.List;

/**
 * The messages of one feedback: the user's on the right, the app's on the left, photos, and the
 * time rows between them, paged by the load-more row.
 */
public class FeedbackInfoAdapter extends BaseRVLoadMoreAdapter<FeedbackReplyTypeBean> {

    public FeedbackInfoAdapter(Activity activity) {
        super(activity);
        dataList.add(loadMoreItem);
    }

    @Override
    public FeedbackReplyTypeBean createLoadMoreItem() {
        FeedbackReplyTypeBean item = new FeedbackReplyTypeBean();
        item.mLoadStatus = 0;
        return item;
    }

    public void setReplyTypes(List<FeedbackReplyTypeBean> items) {
        addData(items);
    }

    /** Drops the messages and starts paging again. */
    public void refreshRecords() {
        dataList.clear();
        dataList.add(loadMoreItem);
        hasMore = true;
        loadStatus = STATUS_IDLE;
        notifyDataSetChanged();
    }

    public void showEmptyState() {
        showNoMore();
    }

    public void release() {
        listener = null;
    }

    @Override
    public int getContentViewType(int position) {
        return dataList.get(position).type;
    }

    @Override
    public BaseRVHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        boolean user = viewType == FeedbackReplyTypeBean.TYPE_USER_TEXT || viewType == FeedbackReplyTypeBean.TYPE_USER_PHOTO;
        row.setGravity(viewType == FeedbackReplyTypeBean.TYPE_REPLY_TIME ? Gravity.CENTER
                : (user ? Gravity.END : Gravity.START));
        if (viewType == FeedbackReplyTypeBean.TYPE_USER_PHOTO || viewType == FeedbackReplyTypeBean.TYPE_APP_PHOTO) {
            int size = (int) (120 * getContext().getResources().getDisplayMetrics().density);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(size, size));
        } else {
            row.addView(new TextView(getContext()));
        }
        return BaseRVHolder.create(getContext(), row);
    }

    @Override
    public void onBindContentHolder(BaseRVHolder holder, int position) {
        FeedbackReplyTypeBean item = dataList.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        row.setTag(item);
        if (row.getChildAt(0) instanceof ImageView) {
            ImageView image = (ImageView) row.getChildAt(0);
            Bitmap bitmap = null;
            if (item.photoUrl != null && new File(item.photoUrl).isFile())
                bitmap = BitmapFactory.decodeFile(item.photoUrl);
            image.setImageBitmap(bitmap);
        } else {
            TextView text = (TextView) row.getChildAt(0);
            text.setText(item.type == FeedbackReplyTypeBean.TYPE_REPLY_TIME ? item.createTime : item.getHtmlSpanContent());
        }
    }
}
