package com.torbedor.iReader.feedback.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.feedback.model.FeedbackItemBean;
import com.torbedor.iReader.feedback.model.FeedbackReplyItemBean;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;

import java.util.List;

/**
 * The user's earlier feedbacks under a header view (the feedback form), paged by the load-more row:
 * each row shows the feedback's first message and its time, and carries the record as its tag.
 */
public class FeedbackRecordAdapter extends BaseRVLoadMoreAdapter<FeedbackItemBean> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_RECORD = 0;

    private final FeedbackItemBean headerItem = new FeedbackItemBean();
    private View headerView;

    public FeedbackRecordAdapter(Activity activity) {
        super(activity);
        dataList.add(loadMoreItem);
    }

    @Override
    public FeedbackItemBean createLoadMoreItem() {
        return new FeedbackItemBean();
    }

    public void addHeaderView(View view) {
        headerView = view;
        if (!dataList.contains(headerItem))
            dataList.add(0, headerItem);
        notifyDataSetChanged();
    }

    public void addRecords(List<FeedbackItemBean> records) {
        addData(records);
    }

    /** Drops the records (the header stays) and starts paging again. */
    public void clearRecords() {
        dataList.clear();
        if (headerView != null)
            dataList.add(headerItem);
        dataList.add(loadMoreItem);
        hasMore = true;
        loadStatus = STATUS_IDLE;
        notifyDataSetChanged();
    }

    /** No records at all: the load-more row says there is nothing more. */
    public void showEmptyState() {
        showNoMore();
    }

    @Override
    public int getContentViewType(int position) {
        return dataList.get(position) == headerItem ? TYPE_HEADER : TYPE_RECORD;
    }

    @Override
    public BaseRVHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER && headerView != null) {
            if (headerView.getParent() instanceof ViewGroup)
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return BaseRVHolder.create(getContext(), headerView);
        }
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView content = new TextView(getContext());
        content.setMaxLines(2);
        row.addView(content);
        TextView time = new TextView(getContext());
        row.addView(time);
        return BaseRVHolder.create(getContext(), row);
    }

    @Override
    public void onBindContentHolder(BaseRVHolder holder, int position) {
        FeedbackItemBean item = dataList.get(position);
        if (item == headerItem)
            return;
        LinearLayout row = (LinearLayout) holder.itemView;
        FeedbackReplyItemBean first = item.reply_list == null || item.reply_list.isEmpty() ? null : item.reply_list.get(0);
        ((TextView) row.getChildAt(0)).setText(first == null ? "" : first.content);
        ((TextView) row.getChildAt(1)).setText(first == null ? "" : first.create_time);
        row.setTag(item);
        row.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(v);
        });
    }
}
