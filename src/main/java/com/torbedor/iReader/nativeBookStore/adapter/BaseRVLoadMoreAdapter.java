package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter that asks its listener for the next page when its last row is shown.
 * Subclasses may keep loadMoreItem in dataList as the list's last row; that row shows the load
 * state (loading, failed - tap to retry -, no more) instead of an item.
 * Subclasses supply rows through one of the hook families: createItem / createLoadItem /
 * createLoadMoreItem, onCreateHolder / onCreateItemHolder / onCreateContentHolder, onBindHolder /
 * onBindItemHolder / onBindContentHolder, getItemType / getContentViewType.
 */
public class BaseRVLoadMoreAdapter<T> extends RecyclerView.Adapter<BaseRVHolder> {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_NO_MORE = 3;

    /**
     * View type of the load-more row; far from the types subclasses use.
     */
    public static final int TYPE_LOAD_MORE = -0x4c4d;

    public Activity activity;
    public Context context;
    public List<T> dataList = new ArrayList<T>();
    public T loadMoreItem;
    public boolean hasMore = true;
    public int loadStatus = STATUS_IDLE;
    /**
     * Set by any of the setters below.
     */
    public OnLoadMoreListener listener;
    public LoadListener loadListener;

    public BaseRVLoadMoreAdapter(Activity activity) {
        this.activity = activity;
        this.context = activity;
        this.loadMoreItem = createLoadMoreItem();
    }

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    // ---- hooks ----

    public T createItem() {
        return null;
    }

    public T createLoadItem() {
        return createItem();
    }

    public T createLoadMoreItem() {
        return createLoadItem();
    }

    public BaseRVHolder onCreateHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    public BaseRVHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return onCreateContentHolder(parent, viewType);
    }

    public BaseRVHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        return BaseRVHolder.create(context, new View(context));
    }

    public void onBindHolder(BaseRVHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    public void onBindItemHolder(BaseRVHolder holder, int position) {
        onBindContentHolder(holder, position);
    }

    public void onBindContentHolder(BaseRVHolder holder, int position) {
    }

    public int getItemType(int position) {
        return getContentViewType(position);
    }

    public int getContentViewType(int position) {
        return 0;
    }

    // ---- data ----

    /**
     * Replaces the items; a load-more row that was in the list stays last.
     */
    public void setData(List<T> items) {
        boolean hadLoadRow = hasLoadMoreRow();
        dataList.clear();
        if (items != null) {
            dataList.addAll(items);
        }
        if (hadLoadRow) {
            dataList.add(loadMoreItem);
        }
        loadStatus = STATUS_IDLE;
        notifyDataSetChanged();
    }

    /**
     * Adds items at the end, before the load-more row if there is one.
     */
    public void addData(List<T> items) {
        if (items != null && !items.isEmpty()) {
            if (hasLoadMoreRow()) {
                dataList.addAll(dataList.size() - 1, items);
            } else {
                dataList.addAll(items);
            }
        }
        loadStatus = STATUS_IDLE;
        notifyDataSetChanged();
    }

    public void appendData(List<T> items) {
        addData(items);
    }

    /**
     * Drops every item; the load-more row stays.
     */
    public void clearData() {
        boolean hadLoadRow = hasLoadMoreRow();
        dataList.clear();
        if (hadLoadRow) {
            dataList.add(loadMoreItem);
        }
        notifyDataSetChanged();
    }

    /**
     * True when the list holds no item besides the load-more row.
     */
    public boolean isDataEmpty() {
        return dataList.isEmpty() || (dataList.size() == 1 && hasLoadMoreRow());
    }

    public boolean isHasMore() {
        return hasMore;
    }

    private boolean hasLoadMoreRow() {
        return loadMoreItem != null && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == loadMoreItem;
    }

    // ---- load state ----

    public void showLoading() {
        hasMore = true;
        updateStatus(STATUS_IDLE);
    }

    public void onPageLoaded() {
        updateStatus(STATUS_IDLE);
    }

    public void showLoadError() {
        updateStatus(STATUS_FAILED);
    }

    public void showLoadFailed() {
        showLoadError();
    }

    public void setLoadFailed() {
        showLoadError();
    }

    /**
     * The last page has come: no further page is asked for.
     */
    public void showNoMore() {
        hasMore = false;
        updateStatus(STATUS_NO_MORE);
    }

    public void showLoadFinished() {
        showNoMore();
    }

    public void setLoadEnd() {
        showNoMore();
    }

    private void updateStatus(int status) {
        loadStatus = status;
        if (hasLoadMoreRow()) {
            notifyItemChanged(dataList.size() - 1);
        }
    }

    // ---- listeners ----

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
        this.listener = listener;
    }

    public void setListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    private void dispatchLoadMore() {
        loadStatus = STATUS_LOADING;
        if (listener != null) {
            listener.onLoadMore();
            listener.loadDataNext();
        }
    }

    private void dispatchRetry(View footer) {
        loadStatus = STATUS_LOADING;
        if (listener != null) {
            listener.onFooterClick(footer);
            listener.onRetry();
            listener.onReload();
            listener.loadDataError();
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (loadMoreItem != null && position < dataList.size() && dataList.get(position) == loadMoreItem) {
            return TYPE_LOAD_MORE;
        }
        return getItemType(position);
    }

    @NonNull
    @Override
    public BaseRVHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return BaseRVHolder.create(context, createFooterView(parent.getContext()));
        }
        BaseRVHolder holder = onCreateHolder(parent, viewType);
        return holder != null ? holder : BaseRVHolder.create(context, new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRVHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            bindFooter(holder);
        } else {
            onBindHolder(holder, position);
        }
        if (position == getItemCount() - 1 && hasMore && loadStatus == STATUS_IDLE) {
            dispatchLoadMore();
        }
    }

    private View createFooterView(Context ctx) {
        LinearLayout footer = new LinearLayout(ctx);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * ctx.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(ctx);
        progressBar.setId(R.id.load_more_progress);
        int size = (int) (20 * ctx.getResources().getDisplayMetrics().density);
        footer.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        TextView textView = new TextView(ctx);
        textView.setId(R.id.load_more_tip_text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding;
        footer.addView(textView, params);
        if (listener != null) {
            listener.onFooterView(footer);
        }
        return footer;
    }

    private void bindFooter(BaseRVHolder holder) {
        View progress = holder.getView(R.id.load_more_progress);
        TextView tip = holder.getView(R.id.load_more_tip_text);
        holder.itemView.setOnClickListener(null);
        switch (loadStatus) {
            case STATUS_FAILED:
                progress.setVisibility(View.GONE);
                tip.setText(R.string.list_load_more_fail);
                holder.itemView.setOnClickListener(v -> {
                    if (loadStatus == STATUS_FAILED) {
                        dispatchRetry(v);
                        notifyItemChanged(dataList.size() - 1);
                    }
                });
                break;
            case STATUS_NO_MORE:
                progress.setVisibility(View.GONE);
                tip.setText(R.string.list_load_more_end);
                break;
            default:
                progress.setVisibility(View.VISIBLE);
                tip.setText(R.string.list_load_more_loading);
                break;
        }
    }

    /**
     * Listener of the store's and the account's lists; every method is optional.
     */
    public interface OnLoadMoreListener {
        default void onLoadMore() {
        }

        default void onItemClick(View view) {
        }

        default void onRetry() {
        }

        default void onReload() {
        }

        default void onRefresh() {
        }

        default void onFooterClick(View footer) {
        }

        default void onFooterView(View footer) {
        }

        /**
         * The next page is wanted.
         */
        default void loadDataNext() {
        }

        /**
         * The page that failed is asked for again.
         */
        default void loadDataError() {
        }
    }

    public interface LoadListener extends OnLoadMoreListener {
    }

    public interface LoadMoreListener extends OnLoadMoreListener {
    }
}
