/*
 * Shows the chapters of one bought batch and starts a download info request when a chapter's
 * button is tapped. The bookId and rowKey come from the fragment arguments.
 * AssetBookChapterPresenter pages the chapter list, and AssetOtherPresenter fetches download info.
 * Both report back through the listener methods here, which post to the application handler,
 * return early if the fragment is destroyed, and then update the adapter, the loading/error view
 * or the progress dialog. Views are built before the presenters start loading, and both presenters
 * are released in onDestroy.
 */
package com.torbedor.iReader.account.fragment;

import app.shelf.listener.ShelfGroupSelectListener;
import app.shelf.listener.ShelfItemActionListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.account.adapter.AssetBookChapterAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import assetbean.ShelfFolder;

import assetpresenter.AssetBookChapterPresenter;
import assetpresenter.AssetOtherPresenter;

import java.util.List;

import loading.LoadingErrorView;

public class AssetBookChapterFragment extends CommonFragmentBase implements ShelfGroupSelectListener, ShelfItemActionListener {

    /**
     * Loads the chapter pages. It is created in initData and released and set to null in
     * onDestroy.
     */
    public AssetBookChapterPresenter presenter;
    /**
     * Fetches download info for a chapter, and its results arrive in onSelect and onDeselect.
     */
    public AssetOtherPresenter downloadPresenter;
    public RecyclerView recyclerView;
    public AssetBookChapterAdapter adapter;

    public LoadingErrorView loadingView;
    /**
     * The book whose chapters are listed. It is passed both to the list presenter and to every
     * download request.
     */
    public String bookId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_asset_book_detail_layout, container, false);
        // This runs before initViews, which looks views up through rootView and not through root.
        wrapWithGuesture(root);

        // The views come first because the presenter callbacks use adapter and loadingView, and
        // they are created in initViews.
        initViews();
        initData();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initData() {
        Bundle arguments = getArguments();
        // rowKey stays empty when there are no arguments.
        String rowKey = "";
        if (arguments != null) {
            bookId = arguments.getString("bookId");
            rowKey = arguments.getString("rowKey");
        }
        // A missing or empty bookId makes the page go back.
        if (TextUtils.isEmpty(bookId)) {
            BookStoreFragmentManager.getInstance().goBack();
        }
        presenter = new AssetBookChapterPresenter(this, bookId, rowKey);
        presenter.loadData();
        // This fragment also listens for the download presenter's results.
        downloadPresenter = new AssetOtherPresenter(this);

    }

    private void initViews() {
        ZYTitleBar titleBar = (ZYTitleBar) rootView.findViewById(R.id.public_title);
        titleBar.setTitleText(R.string.asset_record_title);
        titleBar.getLeftIconView().setOnClickListener(v -> BookStoreFragmentManager.getInstance().goBack());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.asset_recycler_view);
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getContext()));
        adapter = new AssetBookChapterAdapter(getActivity());
        // The adapter starts in its loading state before the first page arrives.
        adapter.showLoading();
        recyclerView.setAdapter(adapter);

        ViewStub errorView = rootView.findViewById(R.id.loading_error_view_stub);
        // The retry action on the full-page error view puts the adapter back into loading and asks
        // for data again.
        loadingView = LoadingErrorView.inflate(errorView, (view) -> {
            adapter.showLoading();
            presenter.loadData();
        });
        adapter.setListener(new BaseRVLoadMoreAdapter.LoadMoreListener() {

            @Override
            public void onItemClick(View view) {
                // The tag is the ShelfFolder set on the download button at bind time. A null tag
                // is ignored.
                ShelfFolder shelfFolder = (ShelfFolder) view.getTag();
                if (shelfFolder != null) {
                    // The progress dialog stays up until onSelect or onDeselect hides it.
                    APP.showProgressDialog(APP.getString(R.string.asset_get_down_info));
                    downloadPresenter.fetchDownloadInfo(bookId, shelfFolder.chapterId);
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more and retry both just call loadData again.
                presenter.loadData();
            }

            @Override
            public void onRetry() {
                presenter.loadData();
            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onGroupsSelected(List<ShelfFolder> groups, boolean isLastPage) {
        // The update is posted to the application handler. It is skipped if the fragment was
        // destroyed before it ran.
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentDestroyed()) {
                return;
            }
            adapter.addData(groups);
            // onPageLoaded is called only when more pages remain.
            if (!isLastPage) {
                adapter.onPageLoaded();
            }
            // The loading view is given the total item count after the append.
            loadingView.onDataLoaded(adapter.getItemCount());
        });
    }

    @Override
    public void onSelectAllChanged(boolean hasAll) {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentDestroyed()) {
                return;
            }
            // When hasAll is true, the full-page error view is shown. Otherwise only the adapter's
            // inline load error is shown.
            if (hasAll) {
                loadingView.showError();
            } else {
                adapter.showLoadError();
            }
        });
    }

    @Override
    public void onSelect() {
        // The download info request worked, so only the progress dialog is closed.
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentDestroyed()) {
                return;
            }
            APP.hideProgressDialog();
        });
    }

    @Override
    public void onDeselect() {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentDestroyed()) {
                return;
            }
            // The failure path closes the dialog and shows a toast.
            APP.hideProgressDialog();
            APP.showToast(R.string.asset_get_down_info_fail);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the presenters and clearing the fields drops this fragment's links to them.
        presenter.release();
        presenter = null;

        downloadPresenter.release();
        downloadPresenter = null;
    }

}
