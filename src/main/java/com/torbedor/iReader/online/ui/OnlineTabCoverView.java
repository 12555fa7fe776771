/*
 * Cover page that builds its tabs from a list fetched from the server. The constructor shows a
 * loading view and fetches the given URL. The HTTP callback, posted to the UI thread, turns a JSON
 * array of title and url objects into NavItems, and these drive the inherited tab layout and view
 * pager. The first tab's URL is then loaded and the stored URL processor is given to each web
 * view. A fetch error, a JSON parse error or an empty list all end in the error view.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.http.HttpRequestBase;
import app.net.HttpRequester;
import app.stats.TabLayoutHelper;

import nav.NavItem;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineTabCoverView extends OnlineCoverView {

    public View loadingView;
    public View errorView;
    /**
     * Created once per view in initFromUrl.
     */
    public HttpRequester loader;
    /**
     * Kept until the tab list has loaded, then set on each ProgressWebView.
     */
    public ProgressWebView.UrlLoadProcessor loadUrlProcesser;

    public OnlineTabCoverView(Context context, String url) {
        super(context);
        setOrientation(LinearLayoutCompat.VERTICAL);
        initFromUrl(url);
    }

    @Override
    public ProgressWebView getProgressWebView() {
        if (webViews == null || webViews.size() == 0) {
            webView = new ProgressWebView(getContext());
            return webView;
        }
        return webViews.get(viewPager.getCurrentItem());
    }

    @Override
    public void setLoadUrlProcesser(ProgressWebView.UrlLoadProcessor processer) {
        loadUrlProcesser = processer;
    }

    private void initFromUrl(String url) {
        // webViews starts empty, so getProgressWebView uses its fallback until the tabs are built.
        webViews = new ArrayList<>();
        initTitleBar(false);
        showLoadingView();
        if (loader == null) {
            loader = new HttpRequester();
            loader.setOnHttpEventListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(HttpRequestBase sender, final int eventType, final Object data) {
                    // Posting moves all view changes in the callback onto the UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // 0：请求出错；5：数据返回
                            switch (eventType) {
                                case 0:
                                    showErrorView();
                                    break;
                                case 5:
                                    if (eventType == 0) {
                                        showErrorView();
                                        return;
                                    }
                                    if (!(data instanceof String)) {
                                        return;
                                    }
                                    try {
                                        String s = (String) data;
                                        List<NavItem> items = new ArrayList();
                                        JSONArray jsonArray = new JSONArray(s);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // A missing title or url becomes an empty string
                                            // through optString.
                                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                                            NavItem navItem = new NavItem();
                                            navItem.setTitle(jsonObject.optString("title"));
                                            String url = jsonObject.optString("url");
                                            navItem.setUrl(url);
                                            items.add(navItem);
                                        }
                                        // An empty array is treated like a failed request.
                                        if (items.isEmpty()) {
                                            showErrorView();
                                            return;
                                        }
                                        tabItems = items;
                                        hideLoadingView();
                                        initTabLayout();
                                        initViewPager();
                                        // Only the first tab's page is requested here, and
                                        // webViews must hold at least one view by this point.
                                        webViews.get(0).loadUrl4(URL.resolveAndDecorateUrl(tabItems.get(0).getUrl()));
                                        tabItems.get(0).setSelected(false);
                                        // Applied after the pager is set up so that each web view
                                        // now in the list gets the processor.
                                        for (ProgressWebView progressWebView : webViews) {
                                            progressWebView.setLoadUrlProcesser(loadUrlProcesser);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showErrorView();
                                    }
                                    break;
                            }
                        }
                    });
                }
            });
            loader.getStringAsync(url);
        }
    }

    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showLoadingView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        // The loading and error views are inflated once and added at full size, and after that
        // only their visibility changes.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, null);
            addView(loadingView, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.online_error, null);
            addView(errorView, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
            View retry = errorView.findViewById(R.id.online_error_btn_retry);
            // The retry button is hidden, so the error state offers no retry.
            retry.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initTabLayout() {
        // The store tab colours are applied after the inherited setup.
        super.initTabLayout();
        TabLayoutHelper.applyStoreTabColors(tabLayout);
    }
}
