/*
 * Base for list screens with a title bar and a pull-to-refresh, load-more list backed by a
 * loading/error view. onCreate sets the shared layout, then checkLanguageChange binds the views
 * and lets the subclass add setup through onInitExtra and clearCurrentActivity. It then hooks
 * refresh and retry to the subclass's loadData. currentPage is shared with the subclass and reset
 * to 1 on each pull-to-refresh.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.ui.view.ViewLoadMorePinned;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import loading.LoadingErrorView;

public abstract class ZYBaseListActivity extends ActivityBase implements View.OnClickListener {
    public int currentPage=1;
    public ZYSwipeRefreshLayout refreshLayout;
    public ViewLoadMorePinned listView;
    public ZYTitleBar titleBar;
    public LoadingErrorView loadingView;
    /**
     * Hook with an empty default, called after the views are bound and before
     * clearCurrentActivity; loadingView is still null at that point.
     */
    public void onInitExtra(){};
    public void checkLanguageChange() {
        refreshLayout= (ZYSwipeRefreshLayout) findViewById(R.id.refresh);
        listView= (ViewLoadMorePinned) findViewById(R.id.listview_pinned);
        listView.setShadowVisible(false);
        listView.setVisibility(View.INVISIBLE);
        titleBar= (ZYTitleBar) findViewById(R.id.public_top);
        onInitExtra();
        if(clearCurrentActivity()){
            listView.setup();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                loadData();
            }
        });
        // Created last, so neither hook can use loadingView; this activity handles the view's
        // retry clicks.
        loadingView = LoadingErrorView.create((ViewStub) findViewById(R.id.loading_error_view_stub), this);
    }
    /**
     * Callable from any thread; it stops the spinner and shows the error view.
     */
    public void finishRefresh(){
        ZYBaseListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                loadingView.showError();
            }
        });
    }
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.online_error_btn_retry) {
            loadData();
        }
    }
    public abstract void loadData();
    // true to set up the list's load-more behaviour
    public abstract boolean clearCurrentActivity();
     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_record_layout);
        checkLanguageChange();
    }
}
