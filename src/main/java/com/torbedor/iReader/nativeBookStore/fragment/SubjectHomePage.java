/*
 * Lists topic categories on top of BaseListItemFragment, which supplies the list flow. The
 * subclass supplies the presenter and adapter, adds SubjectItemDecor spacing, and sends a
 * page_show event when the views are built. UMeng page tracking is paired, started in onResume and
 * ended in onPause under the name from getPageName.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.SubjectHomePageAdapter;
import com.torbedor.iReader.nativeBookStore.ui.ItemDecoration.SubjectItemDecor;

import app.bookstore.SubjectHomePresenter;

import app.store.ListPresenter;

import app.analytics.UMengEvents;

/**
 * 专题分类
 */

public class SubjectHomePage extends BaseListItemFragment {
    public SubjectHomePresenter presenter;

    @Override
    public ListPresenter createPresenter() {
        return new SubjectHomePresenter(this);
    }

    @Override
    public BaseRVLoadMoreAdapter createAdapter() {
        return new SubjectHomePageAdapter(getActivity());
    }

    @Override
    public void initViews() {
        super.initViews();
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "store_topic_page"));
        // Added inside initViews, so it applies once per view build.
        recyclerView.addItemDecoration(new SubjectItemDecor());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the tracking session that onResume opened, under the same page name.
        BEvent.umOnPageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart(getPageName());
    }

    @Override
    public String getPageName() {
        return "store_topic_page";
    }
}
