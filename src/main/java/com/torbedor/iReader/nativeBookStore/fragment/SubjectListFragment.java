/*
 * A topic list screen built on BaseListItemFragment, typed with a StoreLoadState presenter and
 * SubjectBean items. It creates the presenter with a null second argument, shows items through
 * SubjectListAdapter and reports no page name. The two keys name arguments for title and label.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.SubjectListAdapter;
import com.torbedor.iReader.nativeBookStore.model.SubjectBean;

import app.bookstore.StoreLoadState;

/**
 * 专题列表页面
 */

public class SubjectListFragment extends BaseListItemFragment<StoreLoadState, SubjectBean> {
    public static final String TITLE_KEY4 = "TITLE";
    public static final String LABEL_KEY2 = "LABEL";

    @Override
    public StoreLoadState createPresenter() {
        return new StoreLoadState(this, null);
    }

    @Override
    public BaseRVLoadMoreAdapter createAdapter() {
        return new SubjectListAdapter(getActivity());
    }

    @Override
    public String getPageName() {
        return null;
    }
}
