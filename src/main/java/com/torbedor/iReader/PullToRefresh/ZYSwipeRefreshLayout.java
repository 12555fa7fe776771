package com.torbedor.iReader.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around a list or web view that need not be its direct child: the refreshable
 * view decides whether a downward pull scrolls it or starts a refresh.
 */
public class ZYSwipeRefreshLayout extends SwipeRefreshLayout {

    public View refreshableView;

    public ZYSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ZYSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshableView(View view) {
        refreshableView = view;
    }

    @Override
    public boolean canChildScrollUp() {
        if (refreshableView != null) {
            return refreshableView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    public void startRefreshing() {
        setRefreshing(true);
    }

    public void stopRefreshing() {
        setRefreshing(false);
    }

    public void startRefreshAnimation() {
        startRefreshing();
    }

    public void stopRefreshAnimation() {
        stopRefreshing();
    }
}
