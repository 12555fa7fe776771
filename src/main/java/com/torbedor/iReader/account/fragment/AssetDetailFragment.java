/*
 * Shows the user's asset records as two swipeable pages, books and other items, under a title bar
 * and tab strip. onCreateView creates both presenters, handing each this fragment, then builds the
 * title and tabs. The pager adapter builds each page's list, adapter and loading view when it
 * needs them; the book page sends its first request at once, while the other page loads only when
 * it is first selected. Load results and failures arrive through the listener methods, each of
 * which posts onto the application handler and returns early once the fragment is destroyed. Both
 * presenters are detached and nulled in onDestroy.
 */
package com.torbedor.iReader.account.fragment;

import app.shelf.listener.ShelfEditListener;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.account.adapter.AssetBookAdapter;
import com.torbedor.iReader.account.adapter.AssetOtherAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.shelf.listener.ShelfItemActionListener;
import assetbean.AssetBookItem;
import assetbean.AssetOtherItem;
import app.stats.TabLayoutHelper;
import assetpresenter.AssetBookPresenter;
import assetpresenter.AssetOtherPresenter;
import loading.LoadingErrorView;

import java.util.ArrayList;
import java.util.List;

public class AssetDetailFragment extends CommonFragmentBase implements ShelfEditListener, ShelfItemActionListener {

    /**
     * Created in onCreateView and nulled in onDestroy; it requests both the book records and the
     * other records.
     */
    public AssetBookPresenter bookPresenter;
    /**
     * Used here only to request download info for book items of type 10.
     */
    public AssetOtherPresenter otherPresenter;
    /**
     * Adapters and loading views are reassigned each time the pager builds their page.
     */
    public AssetBookAdapter bookAdapter;
    public AssetOtherAdapter otherAdapter;
    public LoadingErrorView bookLoadingView;
    public LoadingErrorView otherLoadingView;
    /**
     * Stays true until the other page is first selected, so that page's first request is sent once
     * and lazily.
     */
    public boolean isFirstLoad = true;

    // ==================== View Builders ====================

    private View buildBookView() {
        View view = View.inflate(getContext(), R.layout.asset_loading_recycler_view_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.asset_recycler_view);
        // The retry action puts the list back into its loading state and repeats the request.
        bookLoadingView = LoadingErrorView.create((ViewStub) view.findViewById(R.id.loading_error_view_stub), retry -> {
            bookAdapter.showLoading();
            bookPresenter.loadBookRecords();
        });
        bookLoadingView.setEmptyContent(R.drawable.no_asset_record, R.string.consume_empty);
        bookAdapter = new AssetBookAdapter(getActivity());
        bookAdapter.setOnLoadMoreListener(new BaseRVLoadMoreAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                bookPresenter.loadBookRecords();
            }

            @Override
            public void onItemClick(View view) {
                AssetBookItem bookItem = (AssetBookItem) view.getTag();
                if (bookItem == null)
                    return;
                // Type 10 items fetch download info behind a progress dialog, which onSelect or
                // onDeselect later hides; any other type pushes the detail fragment for that
                // bookId into the container that ActivityAccountAsset hosts.
                if (bookItem.type == 10) {
                    APP.showProgressDialog(APP.getString(R.string.asset_get_down_info));
                    otherPresenter.requestDownloadInfo(bookItem.bookId, null);
                } else {
                    AssetBookDetailFragment bookDetailFragment = new AssetBookDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("bookId", bookItem.bookId);
                    BookStoreFragmentManager.getInstance().addFragment(getActivity(), R.id.account_asset_main_container, bookDetailFragment, bundle);
                }
            }

            @Override
            public void onRetry() {
                bookPresenter.loadBookRecords();
            }
        });
        // Loading is shown and the first request sent as soon as the page is built, unlike the
        // other page.
        bookAdapter.showLoading();
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(bookAdapter);
        bookPresenter.loadBookRecords();
        return view;
    }

    private View buildOtherView() {
        View view = View.inflate(getContext(), R.layout.asset_loading_recycler_view_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.asset_recycler_view);
        // Other records are also requested through bookPresenter, not otherPresenter.
        otherLoadingView = LoadingErrorView.create((ViewStub) view.findViewById(R.id.loading_error_view_stub), retry -> {
            otherAdapter.showLoading();
            bookPresenter.loadOtherRecords();
        });
        otherLoadingView.setEmptyContent(R.drawable.no_asset_record, R.string.consume_empty);
        otherAdapter = new AssetOtherAdapter(getActivity());
        otherAdapter.setOnLoadMoreListener(new BaseRVLoadMoreAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The null check skips the request once onDestroy has cleared the presenter.
                if (bookPresenter != null)
                    bookPresenter.loadOtherRecords();
            }

            @Override
            public void onItemClick(View view) {
            }

            @Override
            public void onRetry() {
                if (bookPresenter != null)
                    bookPresenter.loadOtherRecords();
            }
        });
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(otherAdapter);
        // No request starts here; onPageSelected sends the first one.
        return view;
    }

    // ==================== Setup ====================

    private void initTitleAndTabs() {
        ZYTitleBar titleBar = (ZYTitleBar) rootView.findViewById(R.id.public_title);
        titleBar.setTitleText(R.string.asset_record_title);
        // The left icon closes the whole activity rather than popping this fragment.
        titleBar.getLeftIconView().setOnClickListener(v -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        });

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.asset_type_tab_layout);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.asset_type_view_pager);
        viewPager.setAdapter(new AssetPagerAdapter());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Lazy-load "other" page on first switch
                if (position == 1 && isFirstLoad) {
                    isFirstLoad = false;
                    if (otherAdapter != null) {
                        otherAdapter.showLoading();
                    }
                    bookPresenter.loadOtherRecords();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        TabLayoutHelper.applyDefaultTabColors(tabLayout);

        // Tab order must match AssetPagerAdapter: book title first, other title second.
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(APP.getString(R.string.asset_book_tab));
        tabTitles.add(APP.getString(R.string.asset_other_tab));
        TabLayoutHelper.setTabTitles(tabLayout, tabTitles);
        TabLayoutHelper.bindViewPager(tabLayout, viewPager);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setGuestureEnabled(false);
        rootView = inflater.inflate(R.layout.fragment_asset_book_layout, container, false);
        // Presenters are created before initTitleAndTabs, because the page-change listener and the
        // pages it builds call into them.
        bookPresenter = new AssetBookPresenter(this);
        otherPresenter = new AssetOtherPresenter(this);
        initTitleAndTabs();
        return wrapWithGuesture(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenters are detached and nulled after super.onDestroy; posted callbacks check
        // isFragmentDestroyed before touching any view.
        bookPresenter.detach();
        bookPresenter = null;
        otherPresenter.detach();
        otherPresenter = null;
        APP.currentPageText = "";
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onPinChanged(boolean pinned) {
        // Book-list result: true ends paging and switches the book page to its error view, false
        // only marks the adapter's load as failed.
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentDestroyed())
                return;
            if (pinned) {
                bookAdapter.setLoadEnd();
                bookLoadingView.showError();
            } else {
                bookAdapter.setLoadFailed();
            }
        });
    }

    @Override
    public void onSelect() {
        // Download-info request succeeded: only the progress dialog opened in onItemClick is
        // dismissed.
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentDestroyed())
                return;
            APP.hideProgressDialog();
        });
    }

    @Override
    public void onDeselect() {
        // Download-info request failed: the dialog is dismissed and a failure toast shown.
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentDestroyed())
                return;
            APP.hideProgressDialog();
            APP.showToast(R.string.asset_get_down_info_fail);
        });
    }

    @Override
    public void onGroupsChecked(List<AssetBookItem> data, boolean tail) {
        // Appends a page of book records. With tail true paging stays open, so reaching the end
        // calls onLoadMore again; with false it ends. checkEmpty then uses the adapter's item
        // count to decide whether to show the empty content set in buildBookView.
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentDestroyed())
                return;
            bookAdapter.addData(data);
            if (!tail)
                bookAdapter.setLoadEnd();
            bookLoadingView.checkEmpty(bookAdapter.getItemCount());
        });
    }

    @Override
    public void onItemsChecked(List<AssetOtherItem> data, boolean tail) {
        // Same flow as onGroupsChecked, applied to the other page's adapter and loading view.
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentDestroyed())
                return;
            otherAdapter.addData(data);
            if (!tail)
                otherAdapter.setLoadEnd();
            otherLoadingView.checkEmpty(otherAdapter.getItemCount());
        });
    }

    @Override
    public void onEditModeChanged(boolean pinned) {
        // Mirror of onPinChanged for the other page.
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentDestroyed())
                return;
            if (pinned) {
                otherAdapter.setLoadEnd();
                otherLoadingView.showError();
            } else {
                otherAdapter.setLoadFailed();
            }
        });
    }

    /**
     * Finishes the activity on the back key unless it is filtered as a repeated click.
     */
    @Override
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A press filtered as a repeat is consumed without finishing.
            if (Util.doubleClickFilter(0L)) {
                return true;
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
        // Returns false even after finishing, leaving the key unconsumed.
        return false;
    }

    // ==================== ViewPager Adapter ====================

    public class AssetPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;
            if (position == 0) {
                // Building a page again replaces its adapter and loading view fields; for the book
                // page it also sends a new first request.
                view = buildBookView();
            } else {
                view = buildOtherView();
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
