/*
 * Lists pre-sale books on the shared list-fragment base, which calls these overrides to get the
 * presenter and adapter. The fragment adds a divider decoration, a page_show event, and a null
 * page name. createAdapter touches recyclerView, so the base must create the RecyclerView before
 * it asks for the adapter.
 */
package com.torbedor.iReader.active.welfare.fragment;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.active.welfare.view.PreSaleBookAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.BaseListItemFragment;
import com.torbedor.iReader.nativeBookStore.ui.ItemDecoration.MoreListItemDecoration;
import com.torbedor.utils.Util;

import bean.PreSaleBookBean;

import presenter.PreSaleListPresenter;

import app.analytics.UMengEvents;

public class PreSaleListFragment extends BaseListItemFragment<PreSaleListPresenter, PreSaleBookBean> {

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public BaseRVLoadMoreAdapter createAdapter() {
        // Adds a divider whose last argument is 0.5 dp converted to pixels; every call adds one
        // more decoration, so calling createAdapter twice would draw the dividers twice.
        recyclerView.addItemDecoration(new MoreListItemDecoration(APP.getAppContext(), 0,0,0,0, Util.dipToPixel(APP.getAppContext(),0.5f)));
        return new PreSaleBookAdapter(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BEvent.umEvent("page_show", UMengEvents.toParamMap(
                "page_name", "pre_sale_page"));
    }

    @Override
    public PreSaleListPresenter createPresenter() {
        // The presenter gets this fragment as its callback target.
        return new PreSaleListPresenter(this);
    }

}
