/*
 * Topic-list store page built on BaseListItemFragment. It supplies its adapter and
 * SubjectHomePresenter through the two factory hooks, adds the subject item decoration to the
 * list, and reports a page-show event. Page start and end events, both under the name
 * "store_topic_page", are sent on every resume and pause.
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
 * 专题列表
 */
public class HomePage extends BaseListItemFragment {

    public SubjectHomePresenter presenter;

    @Override
    public BaseRVLoadMoreAdapter createAdapter() {
        return new SubjectHomePageAdapter(getActivity());
    }

    @Override
    public ListPresenter createPresenter() {
        return new SubjectHomePresenter(this);
    }

    @Override
    public void initViews() {
        // The decoration is added only after the base class has set up its views.
        super.initViews();
        /*===== 埋点 =====*/
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "store_topic_page"));
        /*===== 埋点 =====*/

        recyclerView.addItemDecoration(new SubjectItemDecor());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the start call in onResume; unlike HomeCartoonView, these are sent even when
        // the fragment is hidden.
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
