/*
 * Base fragment for a paged store list. It sets up the title bar, RecyclerView, load-more adapter
 * and pull-to-refresh, and leaves loading to a presenter built by the subclass. The presenter
 * answers through showListPage and showListData, which post to the handler and update the adapter.
 * pageIndex is the shared page counter: refresh and first-page loads set it to 1, load more and
 * reload ask for pageIndex + 1, and each accepted page raises it by one.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.extend.RVPauseOnScrollListener;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.SubjectListAdapter;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.ZYShadowBottomLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.List;

import app.store.view.ListDataView;

import app.store.ListPresenter;

public abstract class BaseListItemFragment<T extends ListPresenter, V> extends BaseStoryPageView implements ListDataView<V>, View.OnClickListener {


    /**
     * Created in onCreateView, replaced in onViewCreated and destroyed in onDestroy.
     */
    public T presenter;

    public BaseRVLoadMoreAdapter adapter;


    /**
     * Last page added to the list; 0 until the first page arrives.
     */
    public int pageIndex = 0;
    public static final String LABEL_KEY = "LABEL";
    public String label;
    public boolean showTitle;
    /**
     * Holds the same key string as BaseStoryPageView.TITLE_KEY.
     */
    public static final String TITLE_KEY2 = "TITLE";//是否展示标题使用

    public abstract T createPresenter();

    @Override
    public BaseRVLoadMoreAdapter createAdapter() {
        return new SubjectListAdapter(getActivity());
    }


    @Override
    public void retryLoad() {
        // Called from the error view's retry button as a non-refresh load.
        presenter.loadData(false);
    }

    public void initViews() {
        shadowLayout = (ZYShadowBottomLinearLayout) findView(R.id.store_homepage_root);
        recyclerView = (RecyclerView) findView(R.id.home_page_recycleview);
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.home_pull_loading);
        swipeRefresh.setColorSchemeColors(getActivity().getResources().getColor(R.color.bookshelf_top_bg));

        titleBar = (ZYTitleBar) findView(R.id.home_title);

        String title = null;
        // Without arguments, showTitle keeps its default of false. With arguments, the flag
        // defaults to true, and a non-empty TITLE_NAME turns the title on even if the flag is
        // false. For example, TITLE false with an empty TITLE_NAME hides it.
        if (getArguments() != null) {
            title = getArguments().getString("TITLE_NAME", "");
            showTitle = getArguments().getBoolean(TITLE_KEY2, true) || !TextUtils.isEmpty(title);
        }

        if (showTitle) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.findViewById(R.id.title_iv_back).setOnClickListener(this);
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitleText(title);
            } else {
                titleBar.setTitleRes(R.string.subject);
            }
            titleBar.adjustForStatusBar();
        } else {
            // With no title bar, the root background and the shadow are dropped too.
            rootView.setBackgroundDrawable(null);
            titleBar.setVisibility(View.GONE);
            shadowLayout.hideShadow();
        }

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        RecyclerView.OnScrollListener pauseOnScrollListener = new RVPauseOnScrollListener(VolleyLoader.getInstance().getImageLoader(), true);
        recyclerView.addOnScrollListener(pauseOnScrollListener);

        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getActivity()));

        adapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one added; if that page arrives twice,
                // showListPage drops the copy.
                presenter.loadPage(pageIndex + 1, true, false);
                LOG.I("qiup", pageIndex + "");
            }

            @Override
            public void onReload() {
                // Reload asks again for the page after the last one shown, the one that failed.
                presenter.loadPage(pageIndex + 1, true, true);
            }

            @Override
            public void onFooterView(View footerView) {
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                presenter.loadData(true);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_iv_back) {
            BookStoreFragmentManager.getInstance().popBack();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The label comes from saved state when the fragment is restored, and from the arguments
        // otherwise.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            label = savedInstanceState.getString(LABEL_KEY);
        }
        // An existing root view is returned as is, so initViews runs only on a fresh inflation and
        // the list keeps its adapter.
        if (rootView != null) {
            return rootView;
        }
        rootView = wrapWithGuesture(inflater.inflate(R.layout.store_homepage_page_layout, null));
        initViews();
        presenter = createPresenter();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(LABEL_KEY, label);
        outState.putBoolean(TITLE_KEY2, showTitle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.destroy();
        }
        // Any earlier presenter, including the one from onCreateView, is destroyed first so only
        // the new one stays live.
        presenter = createPresenter();
        presenter.setLabel(label);
        if (rootView != null) {
            // Data is requested only when the adapter holds no items, so a reused view keeps the
            // list it already shows.
            if (adapter.getItemCount() == 0) {
                presenter.loadData(false);
            }
        } else if (adapter.isDataEmpty()) {
            presenter.loadData(false);
        }
    }

    @Override
    public void showListPage(final int page, final boolean flag, final List<V> dataSet) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The runnable runs later on the handler, by which time the fragment may have been
                // destroyed.
                if (isFragmentDestroyed()) {
                    return;
                }
                if (flag) {
                    // A page not above pageIndex is a repeat or a stale answer and is dropped.
                    // With pageIndex 2, a second page 2 is ignored and page 3 sets it to 3. The
                    // counter moves by one, so page 5 would also give 3.
                    if (page <= pageIndex) {
                        return;
                    } else {
                        pageIndex++;
                    }
                    //去拼数据
                } else {
                    // A first-page load stops the refresh spinner and restarts the counter at 1
                    // before the data is appended.
                    showContent();
                    pageIndex = 1;
                }
                adapter.appendData(dataSet);
            }
        });

    }

    @Override
    public void showListData(final List<V> dataSet) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                showContent();
                // Replaces the whole list and leaves pageIndex unchanged.
                adapter.setData(dataSet);
            }
        });
    }

}
