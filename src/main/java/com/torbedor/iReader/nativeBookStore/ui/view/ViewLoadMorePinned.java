/*
 * A pinned-section list that is its own scroll listener and asks for more data once scrolling
 * stops with the footer row in view. setup() must be called once to inflate and add the footer and
 * to register the listener. onScroll records the last visible position, and onScrollStateChanged
 * compares it with the adapter count and then calls the LoadMoreListener. The three hide methods
 * set the footer GONE but keep it attached, so load-more can still fire, while removeFooter
 * detaches it.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;

public class ViewLoadMorePinned extends PinnedSectionListView implements AbsListView.OnScrollListener {
    public int     lastVisibleItem;
    public boolean hasAddBooksFootView;
    public View    footerView;

    public ViewLoadMorePinned(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewLoadMorePinned(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addFooter() {
        footerView = View.inflate(getContext(), com.torbedor.read.R.layout.book_detail_list_footer, null);
        addFooterView(footerView);
    }

    /**
     * A second call would add another footer and overwrite footerView with it.
     */
    public void setup() {
        addFooter();

        setOnScrollListener(this);
    }

    public void notifyLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void removeFooter() {
        removeFooterView(footerView);
    }

    public void hideFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    public void hideLoadMoreFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    public void hideFooterView() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    public interface ScrollListener {
        void onScrolled();
    }

    public interface ScrollIdleListener {
        void onScrollIdle();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public ScrollListener scrollListener;

    public ScrollIdleListener scrollIdleListener;

    public LoadMoreListener loadMoreListener;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // This is the index of the last row on screen, counting header and footer rows.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        if (scrollListener != null) {
            scrollListener.onScrolled();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The idle listener fires when a touch scroll or a fling begins, not when the list comes
        // to rest.
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            if (scrollIdleListener != null) {
                scrollIdleListener.onScrollIdle();
            }
        }
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getAdapter() != null) {
            // Once footers exist, getAdapter() returns the wrapping adapter, whose count includes
            // them: 20 rows plus one footer give 21, so a first visible row of 15 with 6 visible
            // ends at 20 and triggers loading.
            if (lastVisibleItem == getAdapter().getCount() - 1 && getFooterViewsCount() > 0) {
                notifyLoadMore();
            }
        }
    }

    public void setHasAddBooksFootView(boolean b){
        hasAddBooksFootView = b;
    }


    public void setILoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setIOnScrollIdleListener(ScrollIdleListener scrollIdleListener) {
        this.scrollIdleListener = scrollIdleListener;
    }

    public void setIOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
