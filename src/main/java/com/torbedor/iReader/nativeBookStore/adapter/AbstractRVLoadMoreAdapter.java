package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreStatusBean;

/**
 * A load-more list whose last row is footerItem, an item of the list's own type that carries the
 * load status. Subclasses put footerItem into dataList and build rows through
 * onCreateItemViewHolder and onBindItemViewHolder.
 */
public abstract class AbstractRVLoadMoreAdapter<T extends LoadMoreStatusBean> extends BaseRVLoadMoreAdapter<T> {

    public T footerItem;
    public OnLoadMoreListener onItemClickListener;

    public AbstractRVLoadMoreAdapter(Activity activity) {
        super(activity);
        footerItem = loadMoreItem;
    }

    public abstract T createFooterItem();

    public abstract BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(BaseRVHolder holder, int position);

    @Override
    public T createItem() {
        return createFooterItem();
    }

    @Override
    public BaseRVHolder onCreateHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindHolder(BaseRVHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    @Override
    public void setLoadMoreListener(OnLoadMoreListener listener) {
        super.setLoadMoreListener(listener);
        onItemClickListener = listener;
    }

    @Override
    public void showLoadError() {
        super.showLoadError();
        if (footerItem != null) {
            footerItem.setLoadStatus(STATUS_FAILED);
        }
    }

    @Override
    public void showNoMore() {
        super.showNoMore();
        if (footerItem != null) {
            footerItem.setLoadStatus(STATUS_NO_MORE);
        }
    }

}
