/*
 * Lists the purchase records for one book, taken from the bookId argument, and acts on each row's
 * download button. A single-chapter record starts a download info request. A batch record opens
 * AssetBookChapterFragment with the bookId and the record's rowKey. AssetBookDetailPresenter pages
 * the records, and AssetOtherPresenter fetches download info. Their callbacks post to the
 * application handler, return early if the fragment is destroyed, and then update the list, the
 * error view or the progress dialog. While the page exists, the host activity's gesture is turned
 * off, and onDestroy turns it back on.
 */
package com.torbedor.iReader.account.fragment;

import app.shelf.listener.ShelfFolderSelectListener;
import app.shelf.listener.ShelfItemActionListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.account.adapter.AssetBookDetailAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import assetbean.ShelfBook;

import assetpresenter.AssetBookDetailPresenter;
import assetpresenter.AssetOtherPresenter;

import java.util.List;

import loading.LoadingErrorView;

public class AssetBookDetailFragment extends CommonFragmentBase implements ShelfFolderSelectListener, ShelfItemActionListener {

    /**
     * Pages the purchase records for bookId. It is released and cleared in onDestroy.
     */
    public AssetBookDetailPresenter presenter;
    public AssetOtherPresenter downloadPresenter;
    public RecyclerView recyclerView;
    public AssetBookDetailAdapter adapter;

    public LoadingErrorView loadingView;
    /**
     * Taken from the arguments, and passed on to download requests and to the chapter page.
     */
    public String bookId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_asset_book_detail_layout, container, false);
        // initViews runs after this and uses rootView, not root.
        wrapWithGuesture(root);

        // The adapter and loadingView must exist before loadData can produce callbacks that use
        // them.
        initViews();
        initData();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The gesture is turned off only when the host is a FragmentActivityBase, and onDestroy
        // turns it back on under the same check.
        if (getActivity() instanceof FragmentActivityBase) {
            ((FragmentActivityBase) getActivity()).setGuestureEnable(false);
        }
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            bookId = arguments.getString("bookId");
        }
        // A missing or empty bookId makes the page go back.
        if (TextUtils.isEmpty(bookId)) {
            BookStoreFragmentManager.getInstance().goBack();
        }
        presenter = new AssetBookDetailPresenter(this, bookId);
        presenter.loadData();
        // Download info results come back to this fragment through onSelect and onDeselect.
        downloadPresenter = new AssetOtherPresenter(this);

    }

    private void initViews() {
        ZYTitleBar titleBar = (ZYTitleBar) rootView.findViewById(R.id.public_title);
        titleBar.setTitleText(R.string.asset_record_title);
        titleBar.getLeftIconView().setOnClickListener(v -> BookStoreFragmentManager.getInstance().goBack());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.asset_recycler_view);
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getContext()));
        adapter = new AssetBookDetailAdapter(getActivity());
        adapter.showLoading();
        recyclerView.setAdapter(adapter);

        ViewStub errorView = rootView.findViewById(R.id.loading_error_view_stub);
        // Retrying from the full-page error puts the adapter back into loading and asks for data
        // again.
        loadingView = LoadingErrorView.inflate(errorView, (view) -> {
            adapter.showLoading();
            presenter.loadData();
        });
        adapter.setListener(new BaseRVLoadMoreAdapter.LoadMoreListener() {

            @Override
            public void onItemClick(View view) {
                // The ShelfBook comes from the download button's tag. A null tag does nothing.
                ShelfBook item = (ShelfBook) view.getTag();
                if (item == null) {
                    return;
                }
                // A single chapter is downloaded directly, a batch opens its chapter list
                if (item.chapterCount == 1) {
                    // The dialog stays up until onSelect or onDeselect runs.
                    APP.showProgressDialog(APP.getString(R.string.asset_get_down_info));
                    downloadPresenter.fetchDownloadInfo(bookId, item.chapterId);
                } else {
                    AssetBookChapterFragment fragment = new AssetBookChapterFragment();
                    Bundle bundle = new Bundle();
                    // AssetBookChapterFragment reads these two keys in its initData. rowKey is
                    // taken from the tapped record.
                    bundle.putString("bookId", bookId);
                    bundle.putString("rowKey", item.rowKey);
                    // The chapter page is added to the account asset container, on top of this
                    // page.
                    BookStoreFragmentManager.getInstance().addFragment(getActivity(), R.id.account_asset_main_container, fragment, bundle);
                }
            }

            @Override
            public void onLoadMore() {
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
    public void onItemsSelected(List<ShelfBook> items, boolean isLastPage) {
        // The update is posted to the application handler and dropped if the fragment was
        // destroyed before it ran.
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentDestroyed()) {
                return;
            }
            adapter.addData(items);
            // The adapter is told a page finished only when isLastPage is false.
            if (!isLastPage) {
                adapter.onPageLoaded();
            }
            // The loading view gets the total item count after the append.
            loadingView.onDataLoaded(adapter.getItemCount());
        });
    }

    @Override
    public void onSelectChanged(boolean hasAll) {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentDestroyed()) {
                return;
            }
            // When hasAll is true, the full-page error is shown. Otherwise only the adapter's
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
        // Success of the download info request only closes the progress dialog.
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
            // Failure closes the dialog and shows a toast.
            APP.hideProgressDialog();
            APP.showToast(R.string.asset_get_down_info_fail);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both presenters are released and cleared when the fragment is destroyed.
        presenter.release();
        presenter = null;

        downloadPresenter.release();
        downloadPresenter = null;

        // This turns the activity gesture back on, matching the change made in onCreate.
        if (getActivity() instanceof FragmentActivityBase) {
            ((FragmentActivityBase) getActivity()).setGuestureEnable(true);
        }
    }

}
