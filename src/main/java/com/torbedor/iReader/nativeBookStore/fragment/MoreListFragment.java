/*
 * Shows one paged list of books for either a section id or a search keyword, taken from the
 * fragment arguments in onCreate. onCreateView builds the views once, and initRecyclerView then
 * creates the BookListLoader and the adapter and asks for page 1. The loader answers through the
 * BookListView callbacks. Each callback posts its UI work to the application handler and drops it
 * if the fragment is destroyed by the time it runs. The adapter calls back onLoadMore, onItemClick
 * and onRetry, so page counts up as the user scrolls and goes back to 1 when the error text is
 * tapped. itemMap is shared with the adapter, and it is set to null in onDetach, when the loader
 * is also released.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.MoreListRecyclerAdapter;
import com.torbedor.iReader.nativeBookStore.model.BookItemBean;
import com.torbedor.iReader.nativeBookStore.model.CommonItemBean;
import com.torbedor.iReader.nativeBookStore.ui.ItemDecoration.MoreListItemDecoration;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.UMengEvents;

import app.bookstore.BookListLoader;

import app.store.view.BookListView;

public class MoreListFragment extends BookStoreFragmentBase implements BookListView, MoreListRecyclerAdapter.LoadMoreListener {

    /**
     * Argument key for a section id. When it is present, the list is loaded by section and the
     * title comes from the separate TITLE_NAME argument.
     */
    public static String SECTION_ID_KEY = "mSectionid";

    /**
     * Fallback argument key, read only when no section id is given. The keyword then serves as
     * both the query value and the page title.
     */
    public static String KEYWORD_KEY = "mKeyword";

    /**
     * One-based number of the last requested page. onLoadMore increments it before loading, and
     * resetPage sets it back to 1.
     */
    public int page = 1;

    public View loadingView;
    public TextView loadingText;
    public ImageView loadingImage;
    public View loadingProgress;
    public RecyclerView recyclerView;
    public BookListLoader presenter;
    public Map<Integer, CommonItemBean> itemMap;
    public MoreListRecyclerAdapter adapter;
    public String sectionId;
    /**
     * Tells the loader which kind of value sectionId holds. onCreate switches it to KEYWORD_KEY
     * when it falls back to the keyword argument.
     */
    public String paramKey = SECTION_ID_KEY;
    public String title;
    /**
     * Extra info sent only with a first-page request, that is the initial load and the
     * tap-to-retry after an error. It is an empty string when the argument is missing.
     */
    public String prePageInfo;

    @Override
    public String getPageName() {
        return "store_booklist_page";
    }

    @Override
    public String getLogTag() {
        return "MoreListFragment";
    }

    public MoreListFragment() {
        itemMap = new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sectionId = args.getString(SECTION_ID_KEY);

            // No section id means the arguments carry a keyword, so the keyword takes sectionId's
            // place for loading and titling.
            if (sectionId == null) {
                sectionId = args.getString(KEYWORD_KEY);
                paramKey = KEYWORD_KEY;
                title = sectionId;
            } else {
                title = args.getString("TITLE_NAME");
            }

            prePageInfo = args.getString("PrePageInfo","");

        }


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is cached, so a fragment that is shown again keeps its list and does not
        // reload. Only the first call inflates the layout and starts loading.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.more_list, container, false);
        initViews();
        initRecyclerView();
        return wrapWithGuesture(rootView);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.more_list_recyclerview);
        ZYTitleBar titleBar = (ZYTitleBar) findView(R.id.public_top);
        titleBar.adjustForStatusBar();
        titleBar.getTitleView().setTextSize(17);
        titleBar.setTitleText(title);

        loadingView = findView(R.id.layout_loading_anim);
        loadingImage = (ImageView) findView(R.id.loading_anim_image);
        loadingText = (TextView) findView(R.id.loading_anim_txt);
        loadingProgress = findView(R.id.loading_progress);

        titleBar.setIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookStoreFragmentManager.getInstance().goBack();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        ExceptionLinearLayoutManager layoutManager = new ExceptionLinearLayoutManager(APP.getAppContext());
        recyclerView.setLayoutManager(layoutManager);

        // The loader needs sectionId and paramKey, so onCreate must have run before this. It has
        // to exist before loadPage is called just below.
        presenter = new BookListLoader(this, sectionId, paramKey);
        adapter = new MoreListRecyclerAdapter(this, itemMap);

        // Page is reset before the first request, so the initial load always asks for page 1
        // together with prePageInfo.
        resetPage();
        presenter.loadPage(page, prePageInfo);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MoreListItemDecoration(APP.getAppContext(), 0, 0,
                0, 0, Util.dipToPixel(APP.getAppContext(), 0.5f)));
    }

    private void resetPage() {
        page = 1;
    }

    /**
     * Creates the adapter if it is missing. A null or empty batch marks the list as having no more
     * pages, but the batch is still passed on to the adapter. The append flag chooses between
     * adding the batch to the current items and replacing them.
     */
    private void renderBookList(boolean append, List<BookItemBean> bookItems) {
        if (adapter == null) {
            adapter = new MoreListRecyclerAdapter(this, itemMap);
            recyclerView.setAdapter(adapter);
        }
        if (bookItems == null || bookItems.size() == 0) {
            adapter.setHasMore(false);
        }
        if (append) {
            adapter.appendBooks(bookItems);
        } else {
            adapter.setBookItems(bookItems);
        }
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        itemMap = null;
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart(getPageName());
        // The screen event is sent only when this fragment is the current page, while the page
        // start is recorded on every resume.
        if (isCurrentPage()) {
            BEvent.gaSendScreen("MoreListFragment");
        }
    }

    @Override
    public void onLoadMore() {
        // Example: after the first page, page is 1, so the first load-more asks for page 2 and
        // each later one adds one. No prePageInfo is sent with these requests.
        page++;
        presenter.loadPage(page);
    }

    @Override
    public void onItemClick(View v) {
        // The clicked view must carry its BookItemBean as its tag, or this cast fails.
        BookItemBean book = (BookItemBean) v.getTag();
        String stringId = String.valueOf(book.getBookId());
        String uiPosition = "pp:booklist_pt:pt_pi:" + sectionId;
        // For cartoon books null is passed in place of the clicked view, so no view reaches the
        // detail opener for them.
        BookStoreFragmentManager.getInstance().openBookDetail(stringId, book.getCoverUrl(),
                book.getBookName(), book.getAuthor(), book.isKrForbid(), uiPosition, book.isCartoon() ? null : v);
        BEvent.gaEvent("NativeStoreActivity", "bookdetail", "bookdetail_more_" + stringId, null);
        BEvent.umEvent("booklist_more_operation", UMengEvents.toParamMap("operation", "click_book", "book_id", String.valueOf(stringId), "list_id", sectionId, "list_name", title));
    }

    @Override
    public void onRetry() {
        if (presenter != null && adapter != null) {
            // Retries the same page number that was last requested instead of starting again at 1.
            presenter.loadPage(page);
            setListLoading(false);
        }
    }

    @Override
    public void setListLoading(boolean startLoading) {
        if (adapter != null && isFragmentDestroyed()) {
            adapter.setFooterLoading(startLoading);
        }
    }

    @Override
    public void setListRefreshing(final boolean hasMore) {
        if (adapter != null) {
            // The adapter change is posted to the application handler. The destroyed check happens
            // when the task runs, not when it is posted.
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isFragmentDestroyed()) {
                        return;
                    }
                    adapter.setHasMore(hasMore);
                }
            });
        }
    }

    @Override
    public void hideListLoading() {
        // Returns early when the host activity is missing or finishing. Otherwise the hiding is
        // posted and checked again against a destroyed fragment when it runs.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                loadingImage.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showListError() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                loadingProgress.setVisibility(View.GONE);
                loadingImage.setVisibility(View.VISIBLE);
                // Resets the image to wrap its content so the error drawable shows at its own
                // size.
                loadingImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                loadingImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                loadingImage.setImageResource(R.drawable.online_error);
                final String txt = APP.getString(R.string.cartoon_chapter_load_error);
                SpannableStringBuilder builder = new SpannableStringBuilder(txt);
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.md_text_color));
                // The coloured span starts just after the first separator character. If the text
                // has none, indexOf gives -1, index becomes 0 and the span covers the whole text.
                int index = txt.indexOf('\uFF0C') + 1;
                // This base colour applies only to the text before the span's start.
                loadingText.setTextColor(getResources().getColor(R.color.cartoon_bookmark_page));
                builder.setSpan(span, index, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                loadingText.setText(builder);
                loadingText.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                loadingText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the error text restarts from page 1. Because page is 1 at that
                        // point, prePageInfo is always sent with this request.
                        resetPage();
                        presenter.loadPage(page, page == 1 ? prePageInfo : null);
                    }
                });
            }
        });
    }

    @Override
    public void showListEmpty() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                // Releases the image held by the loading view before hiding the loading layout.
                if (loadingImage.getDrawable() != null) {
                    loadingImage.setImageBitmap(null);
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void appendListBooks(final List<BookItemBean> books) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                renderBookList(false, books);
            }
        });
    }

    @Override
    public void showListBooks(final List<BookItemBean> books) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Uses the same guard as the other callbacks: the activity is checked before posting, and
        // the fragment is checked when the task runs.
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentDestroyed()) {
                return;
            }
            renderBookList(true, books);
        });
    }
}
