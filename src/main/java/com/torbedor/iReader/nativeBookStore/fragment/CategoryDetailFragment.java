/*
 * Shows one store category as a paged list of books, with tag, price-status and sort controls
 * above the list. onCreateView builds the view once and reads the arguments. It then wires the
 * listeners and asks the CategoryBooksPresenter (created in onCreate) for the first books, and for
 * the category tags unless the page was entered from a coupon. The presenter answers through the
 * CategoryTagView callbacks, which render into an adapter created on first use. Each filter click
 * updates the highlight and the presenter's parameters, then refreshes and resets paging.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.OnlyScrollUpAppBarLayout;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.MoreListRecyclerAdapter;
import com.torbedor.iReader.nativeBookStore.model.BookItemBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryTagBean;
import com.torbedor.iReader.nativeBookStore.model.CommonItemBean;
import com.torbedor.iReader.nativeBookStore.ui.ItemDecoration.MoreListItemDecoration;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.readnovel.book.store.impl.view.FlowLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.store.view.CategoryTagView;

import app.bookstore.CategoryBooksPresenter;

import app.analytics.UMengEvents;

import ui.RotatingDrawable;

public class CategoryDetailFragment extends BookStoreFragmentBase
        implements CategoryTagView, View.OnClickListener {
    /**
     * Bundle keys read by initArguments; the title and previous-page info are read with the
     * literal keys "TITLE_NAME" and "PrePageInfo" instead.
     */
    public static final String ARG_CATEGORY_ID = "categoryId";
    public static final String ARG_CATEGORY_AREA = "categoryAreaKey";
    public static final String ARG_FROM_COUPON = "isFromCoupon";

    private OnlyScrollUpAppBarLayout appBarLayout;
    private int categoryId;
    /**
     * Set only by the app bar offset listener: true once the offset reaches 0 and false once it
     * reaches the full scroll range. onClick expands or collapses the bar toward the opposite of
     * this value.
     */
    private boolean expanded;//下拉菜单是否展开
    private BottomLineLinearLayout paramLayout;
    private FlowLayout tagsLayout;
    private TextView allContentView;
    private LinearLayout contentLayout;
    private ImageView expandImage;
    /**
     * selectedSortView and selectedPriceView always point at the highlighted option of their
     * group, so the next click in that group knows which view to reset.
     */
    private TextView selectedSortView, hotConditionView, newestConditionView, highScoreConditionView;
    private ZYTitleBar titleBar;
    private RecyclerView recyclerView;
    /**
     * Page counter for paging: reset to 1 on every refresh and bumped by setTagsLoading(true).
     * requestNextPage asks for pageIndex + 1.
     */
    private int pageIndex = 1;
    private CategoryBooksPresenter presenter;
    private ZYSwipeRefreshLayout refreshLayout;
    private TextView selectedPriceView, allPriceView, freeConditionView, finishConditionView, vipConditionView;
    private MoreListRecyclerAdapter adapter;
    private String titleName;
    /**
     * Handed to the MoreListRecyclerAdapter when renderBooks creates it; onDetach clears only this
     * field, not the adapter's reference.
     */
    private Map<Integer, CommonItemBean> itemMap = new HashMap<>();
    private MoreListRecyclerAdapter.LoadMoreListener adapterListener;
    private String categoryArea;
    private boolean fromCoupon = false;
    private String prePageInfo;
    private View errorView;
    /**
     * Position in tagsLayout of the highlighted tag view, or -1 while the "all content" option is
     * the selected one.
     */
    private int selectedTagIndex = -1;
    /**
     * Arrow shown on the expand button; its angle is set by the app bar offset listener.
     */
    private RotatingDrawable arrowDrawable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so a repeated onCreateView returns it as is and
        // neither rewires views nor reloads data.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.category_detail_fragment_layout, null, false);
        // Order matters: initArguments must set fromCoupon and categoryId before initViews hides
        // the tag area based on fromCoupon, and presenter must already exist from onCreate.
        initArguments();
        initViews();
        initAdapterListener();
        // Initial load: the book list is refreshed with the previous-page info. Coupon entries
        // skip the tag request, and their tag area stays hidden.
        presenter.setCategoryId(categoryId);
        presenter.setShowCategory(fromCoupon);
        presenter.refreshBooks(prePageInfo);
        if (!fromCoupon) {
            presenter.loadCategoryNode(categoryArea, categoryId);
        }
        resetPageIndex();
        return wrapWithGuesture(rootView);
    }

    /**
     * <p>方法描述</p>：初始化adapter的监听事件
     */
    private void initAdapterListener() {
        // The listener is built once and reused; renderBooks builds it again only if it is still
        // null when the first adapter is made.
        adapterListener = new MoreListRecyclerAdapter.LoadMoreListener() {
            @Override
            public void onItemClick(View view) {
                // Each row carries its BookItemBean as the view tag; the book id is turned into a
                // string for the detail page and the analytics events.
                BookItemBean item = (BookItemBean) view.getTag();
                String bookId = String.valueOf(item.getBookId());
                BookStoreFragmentManager.getInstance().openBookDetail(bookId, item.getCoverUrl(), item.getBookName(), item.getAuthor(), item.isKrForbid(), "pp:categorylist_pt:pt_pi:" + categoryId, view);

                // Analytics failures are swallowed so they cannot break the click, but the second
                // gaEvent below runs outside this guard.
                try {
                    BEvent.umEvent("category_operation", UMengEvents.toParamMap("operation", "click_book",
                            "book_id", bookId,
                            "book_name", item.getBookName(),
                            "category_id", String.valueOf(categoryId),
                            "category_name", titleName));

                    String label1 = "class2";
                    String action1 = "class2_list_" + item.getBookId();
                    BEvent.gaEvent("NativeStoreActivity", label1, action1, null);

                } catch (Exception e) {
                }

                String action = "bookdetail_class_" + bookId;
                String label = "bookdetail";
                BEvent.gaEvent("NativeStoreActivity", label, action, null);
            }

            @Override
            public void onLoadMore() {
                requestNextPage();
            }

            @Override
            public void onRetry() {
                // Clears the footer's loading state first, then asks again for the page after
                // pageIndex, just as a normal load-more would.
                if (adapter != null) {
                    adapter.setFooterLoading(false);
                }
                requestNextPage();
            }
        };
    }

    /**
     * <p>方法描述</p>：初始化所有控件
     */
    private void initViews() {
        titleBar = (ZYTitleBar) findView(R.id.category_detail_titlebar);
        titleBar.adjustForStatusBar();
        titleBar.getTitleView().setTextSize(17);
        titleBar.setTitleText(titleName);
        tagsLayout = (FlowLayout) findView(R.id.category_tags_flowlayout);
        contentLayout = (LinearLayout) findView(R.id.category_content_layout);
        recyclerView = (RecyclerView) findView(R.id.category_books_listview);
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getActivity()));
        appBarLayout = (OnlyScrollUpAppBarLayout) findView(R.id.category_param_appbarlayout);
        // Needs contentLayout, found just above, and fromCoupon, set earlier by initArguments.
        configurationAppbar();
        paramLayout = (BottomLineLinearLayout) findView(R.id.category_param_layout);
        MoreListItemDecoration divider = new MoreListItemDecoration(APP.getAppContext(), 0, 0, 0, 0, Util.dipToPixel(APP.getAppContext(), 0.5f));
        recyclerView.addItemDecoration(divider);
        expandImage = (ImageView) findView(R.id.category_param_expand_layout);
        // Wrapped in a RotatingDrawable so the offset listener can turn the arrow by setting an
        // angle instead of swapping images.
        arrowDrawable = new RotatingDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.category_arrow_up));
        expandImage.setImageDrawable(arrowDrawable);

        refreshLayout = (ZYSwipeRefreshLayout) findView(R.id.category_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.bookshelf_top_bg));
        refreshLayout.setRefreshableView(recyclerView);
        // Left disabled; in this class the spinner is only started by hideTags and stopped by
        // showTagsError.
        refreshLayout.setEnabled(false);

        allContentView = (TextView) findView(R.id.category_content_all);
        allPriceView = (TextView) findView(R.id.category_price_all);
        // The "all" price option and the hot sort option start as the selected views, so the first
        // click in each group resets those views.
        selectedPriceView = allPriceView;

        newestConditionView = (TextView) findView(R.id.newest_book_condition);
        hotConditionView = (TextView) findView(R.id.hot_book_condition);
        selectedSortView = hotConditionView;
        highScoreConditionView = (TextView) findView(R.id.high_score_book_condition);
        freeConditionView = (TextView) findView(R.id.free_book_condition);
        finishConditionView = (TextView) findView(R.id.finish_book_condition);
        vipConditionView = (TextView) findView(R.id.vip_book_condition);

        freeConditionView.setOnClickListener(this);
        finishConditionView.setOnClickListener(this);
        vipConditionView.setOnClickListener(this);
        hotConditionView.setOnClickListener(this);
        newestConditionView.setOnClickListener(this);
        highScoreConditionView.setOnClickListener(this);
        expandImage.setOnClickListener(this);
        allContentView.setOnClickListener(this);
        allPriceView.setOnClickListener(this);

        titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookStoreFragmentManager.getInstance().popFragment();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new OnlyScrollUpAppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(OnlyScrollUpAppBarLayout layout, int verticalOffset) {
                LOG.I("onOffsetChanged", "verticalOffset=" + verticalOffset);
                // rotateAngle is the share of the bar still shown: 1 at offset 0 and 0 when fully
                // collapsed. For example, a range of 200 and an offset of -50 give 150 / 200 =
                // 0.75.
                int scrollRange = appBarLayout.getTotalScrollRange();
                float rotateAngle = (scrollRange - Math.abs(verticalOffset)) * 1f / scrollRange;
                // The angle depends on the state before this event: with 0.75, a collapsed-state
                // bar turns to 180 * 0.75 = 135 degrees, while an expanded one turns to 180 * 1.25
                // = 225. Both states give 180 at offset 0.
                arrowDrawable.setRotation(expanded ? 180 * (2 - rotateAngle) : 180 * rotateAngle);
                // Only the two end positions change expanded, and offsets in between keep the
                // previous value. At full collapse further expansion is blocked and the method
                // returns; any other offset allows it again.
                if (verticalOffset == 0) {
                    expanded = true;
                } else if (Math.abs(verticalOffset) == scrollRange) {
                    expanded = false;
                    appBarLayout.setCanExpand(false);
                    return;
                }
                appBarLayout.setCanExpand(true);
            }
        });
    }

    /**
     * <p>方法描述</p>：从优惠券进入时隐藏分类内容区域
     */
    private void configurationAppbar() {
        // Hides the tag area for coupon entries; onCreateView also skips the tag request in that
        // case.
        if (fromCoupon) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * <p>方法描述</p>：请求下一页的数据
     */
    private void requestNextPage() {
        // Asks for the page after the last counted one; pageIndex itself only moves when
        // setTagsLoading(true) arrives.
        presenter.loadPage(pageIndex + 1);
    }

    /**
     * <p>方法描述</p>：重置页码
     */
    private void resetPageIndex() {
        pageIndex = 1;
    }

    @Override
    public void showTagsError() {
        // Posted through the application's handler and dropped if the fragment was destroyed by
        // the time it runs, like the other presenter callbacks here.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                refreshLayout.stopRefreshing();
            }
        });
    }

    /**
     * <p>方法描述</p>：恢复为未选中的文字颜色
     */
    private void resetTextColor(TextView content) {
        // Null-tolerant because callers pass getChildAt results, which are null for an index
        // outside the current children.
        if (content == null) return;
        content.setTextColor(getResources().getColor(R.color.store_item_bar_more_color));
    }

    @Override
    public void hideTags() {
        if (refreshLayout != null) {
            // Posted on refreshLayout itself rather than the application handler; the null check
            // covers a call that arrives before initViews has run.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (isFragmentDestroyed()) {
                        return;
                    }
                    refreshLayout.startRefreshing();
                }
            });
        }
    }

    @Override
    public void showTagsEmpty() {

    }

    @Override
    public void showTagBooksEmpty() {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                // An empty book result shows the error page rather than an empty list.
                notifyLoadError();
            }
        });
    }

    @Override
    public void setTagsLoading(boolean isLoading) {
        // Only true moves the counter, and false changes nothing. After a reset to 1, one loading
        // signal makes pageIndex 2, so requestNextPage then asks for page 3.
        if (isLoading) {
            pageIndex++;
        }
    }

    @Override
    public String getLogTag() {
        return "CategoryDetailFragment";
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        // Without arguments, categoryId stays 0, the strings stay null and fromCoupon stays false;
        // the page_show event is sent either way.
        if (bundle != null) {
            categoryId = bundle.getInt(ARG_CATEGORY_ID);
            categoryArea = bundle.getString(ARG_CATEGORY_AREA);
            fromCoupon = bundle.getBoolean(ARG_FROM_COUPON, false);
            titleName = bundle.getString("TITLE_NAME");
            prePageInfo = bundle.getString("PrePageInfo");
        }
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "store_category_page",
                "category_id", String.valueOf(categoryId)));
    }

    /**
     * <p>方法描述</p>：显示加载失败页面
     */
    private void notifyLoadError() {
        if (errorView == null) {
            // The ViewStub is inflated only on the first failure; later failures reuse errorView
            // and just change visibility.
            errorView = ((ViewStub) findView(R.id.store_loading_error)).inflate();
            errorView.setBackgroundColor(APP.getResources().getColor(R.color.public_white));
            TextView retry = (TextView) errorView.findViewById(R.id.online_error_btn_retry);
            String str = APP.getString(R.string.cartoon_chapter_load_error);
            SpannableStringBuilder spanStr = new SpannableStringBuilder(str);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.md_text_color));
            // Colours the text from just after the first full-width comma (U+FF0C) to the end. If
            // there is no such comma, indexOf gives -1, so colorStart is 0 and the whole string is
            // coloured.
            int colorStart = str.indexOf('\uFF0C') + 1;
            int colorEnd = str.length();
            retry.setTextColor(getResources().getColor(R.color.cartoon_bookmark_page));
            spanStr.setSpan(colorSpan, colorStart, colorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            retry.setText(spanStr);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry repeats the initial refresh; appendTagBooks is what hides this page
                    // again and brings back the list views.
                    presenter.refreshBooks(prePageInfo);
                }
            });
        }
        // INVISIBLE rather than GONE, so the list and both filter areas keep their layout space
        // until data returns.
        appBarLayout.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        paramLayout.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTagBooks(final List<BookItemBean> list) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                // showTagBooks passes refresh = true, which renderBooks sends to appendBooks.
                updateBooks(true, list);
            }
        });
    }

    @Override
    public void appendTagBooks(final List<BookItemBean> list) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                // Undoes notifyLoadError. Checking only the app bar is enough because
                // notifyLoadError hides the app bar, list and filter area together.
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if (appBarLayout.getVisibility() != View.VISIBLE) {
                    appBarLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    paramLayout.setVisibility(View.VISIBLE);
                }
                // Passes refresh = false, which renderBooks sends to setBookItems after setting
                // hasMore to true.
                updateBooks(false, list);
            }
        });
    }

    private void updateBooks(boolean refresh, List<BookItemBean> list) {
        renderBooks(refresh, list);
    }

    private void renderBooks(boolean refresh, List<BookItemBean> list) {
        // The adapter is created on the first render and shares itemMap; the listener is rebuilt
        // here if onCreateView's setup has not run.
        if (adapter == null) {
            if (adapterListener == null) {
                initAdapterListener();
            }
            adapter = new MoreListRecyclerAdapter(adapterListener, itemMap);
            recyclerView.setAdapter(adapter);
        }
        if (refresh) {
            adapter.appendBooks(list);
        } else {
            adapter.setHasMore(true);
            adapter.setBookItems(list);
        }
        // A null or empty list always ends with hasMore false, even on the branch that just set it
        // to true.
        if (list == null || list.size() == 0) {
            adapter.setHasMore(false);
        }
        adapter.notifyDataSetChanged();
        // Shown again in case notifyLoadError left it INVISIBLE.
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The adapter may still hold the same map; only the fragment's own reference is dropped
        // here.
        itemMap = null;
        presenter.clearView();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCurrentPage()) {
            BEvent.gaSendScreen("CategoryHomeFragment");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreateView uses it right away; the fragment passes itself as the
        // CategoryTagView that receives results.
        presenter = new CategoryBooksPresenter(this);
    }

    @Override
    public void showCategoryTags(final List<CategoryTagBean> list) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {

                if (isFragmentDestroyed()) {
                    return;
                }

                // A null or empty list hides the whole tag area and leaves any tag views added
                // earlier in place.
                if (list == null || list.size() == 0) {
                    contentLayout.setVisibility(View.GONE);
                    return;
                }
                contentLayout.setVisibility(View.VISIBLE);
                // Rebuilt from scratch each time, so each tag view's position matches its index in
                // the list.
                tagsLayout.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    CategoryTagBean tag = list.get(i);
                    TextView tagView = new TextView(getContext());
                    tagView.setBackgroundResource(R.drawable.category_item_bg);
                    tagView.setTextColor(getResources().getColor(R.color.store_item_bar_more_color));
                    tagView.setTextSize(12);
                    // Tag chips get 12sp text, 6dp horizontal and 8dp vertical padding, and an 8dp
                    // left margin.
                    int paddingVertical = Util.dipToPixel(APP.getAppContext(), 8);
                    int paddingHorizontal = Util.dipToPixel(APP.getAppContext(), 6);
                    tagView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    lp.leftMargin = Util.dipToPixel(APP.getAppContext(), 8);
                    tagView.setLayoutParams(lp);
                    tagView.setText(tag.getName());
                    // Each view holds two tags: the default tag holds the category value and
                    // R.id.category_tag_id holds its position. onClick reads both and casts each
                    // to int, so getValue must give an Integer.
                    tagView.setTag(tag.getValue());
                    tagView.setTag(R.id.category_tag_id, i);
                    tagView.setOnClickListener(CategoryDetailFragment.this);
                    tagsLayout.addView(tagView);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the presenter is refreshing, so the filters cannot change
        // during a request.
        if (presenter.isRefreshing()) {
            return;
        }

        // The expand button only moves the app bar toward the opposite of expanded, and it returns
        // before any refresh.
        if (v.getId() == R.id.category_param_expand_layout) {
            appBarLayout.setIsFirstResetExpand(false);
            appBarLayout.setExpanded(!expanded);
            return;
        } else if (v.getId() == R.id.category_content_all) {
            // Choosing "all" removes the highlight from the selected tag, if any, and goes back to
            // the category from the arguments.
            if (selectedTagIndex >= 0) {
                TextView textView = (TextView) tagsLayout.getChildAt(selectedTagIndex);
                resetTextColor(textView);
            }
            selectedTagIndex = -1;
            highlightText(allContentView);
            presenter.setCategoryId(categoryId);

            BEvent.gaEvent("NativeStoreActivity", "class3", "class3_id_all", null);
            BEvent.umEvent("category_operation", UMengEvents.toParamMap("operation", "click_category_status",
                    "status", String.valueOf(0)));
        } else if (v.getId() == R.id.category_price_all) {
            // Price-status group: each option moves the highlight and sends a status code to the
            // presenter (all 0, free 1, finished 3, VIP 4); the same code goes into the analytics
            // event.
            resetTextColor(selectedPriceView);
            highlightText(allPriceView);
            selectedPriceView = allPriceView;
            presenter.setBookStatus(0);
            BEvent.gaEvent("NativeStoreActivity", "class4", "class4_all", null);
            BEvent.umEvent("category_operation", UMengEvents.toParamMap("operation", "click_category_status",
                    "status", String.valueOf(0)));
        } else if (v.getId() == R.id.free_book_condition) {
            resetTextColor(selectedPriceView);
            highlightText(freeConditionView);
            selectedPriceView = freeConditionView;
            presenter.setBookStatus(1);
            BEvent.gaEvent("NativeStoreActivity", "class4", "class4_free", null);
            BEvent.umEvent("category_operation", UMengEvents.toParamMap("operation", "click_category_status",
                    "status", String.valueOf(1)));
        } else if (v.getId() == R.id.finish_book_condition) {
            resetTextColor(selectedPriceView);
            highlightText(finishConditionView);
            selectedPriceView = finishConditionView;
            presenter.setBookStatus(3);
            BEvent.gaEvent("NativeStoreActivity", "class4", "class4_finish", null);
            BEvent.umEvent("category_operation", UMengEvents.toParamMap("operation", "click_category_status",
                    "status", String.valueOf(3)));
        } else if (v.getId() == R.id.vip_book_condition) {
            resetTextColor(selectedPriceView);
            highlightText(vipConditionView);
            selectedPriceView = vipConditionView;
            presenter.setBookStatus(4);
            BEvent.gaEvent("NativeStoreActivity", "class4", "class4_vip", null);
            BEvent.umEvent("category_operation", UMengEvents.toParamMap("operation", "click_category_status",
                    "status", String.valueOf(4)));
        } else if (v.getId() == R.id.newest_book_condition) {
            // The sort group works the same way with order keys: newest "update", hot "download",
            // high score "score".
            resetTextColor(selectedSortView);
            highlightText(newestConditionView);
            selectedSortView = newestConditionView;
            presenter.setOrder("update");
            BEvent.gaEvent("NativeStoreActivity", "class4", "class4_new", null);
            BEvent.umEvent("category_operation", UMengEvents.toParamMap("operation", "click_category_sort",
                    "sort", "update"));
        } else if (v.getId() == R.id.hot_book_condition) {
            resetTextColor(selectedSortView);
            highlightText(hotConditionView);
            selectedSortView = hotConditionView;
            presenter.setOrder("download");
            BEvent.gaEvent("NativeStoreActivity", "class4", "class4_hot", null);
            BEvent.umEvent("category_operation", UMengEvents.toParamMap("operation", "click_category_sort",
                    "sort", "download"));
        } else if (v.getId() == R.id.high_score_book_condition) {
            resetTextColor(selectedSortView);
            highlightText(highScoreConditionView);
            selectedSortView = highScoreConditionView;
            presenter.setOrder("score");
            BEvent.gaEvent("NativeStoreActivity", "class4", "class4_score", null);
            BEvent.umEvent("category_operation", UMengEvents.toParamMap("operation", "click_category_sort",
                    "sort", "score"));
        } else {
            // Any other click counts as a tag only if its parent is a FlowLayout; other views
            // change no state but still reach the refresh below.
            if (v.getParent() instanceof FlowLayout) {
                int index = (int) v.getTag(R.id.category_tag_id);
                int cId = (int) v.getTag();
                // With no tag selected, "all" was the highlighted option, so that is the view
                // reset.
                if (selectedTagIndex >= 0) {
                    TextView textView = (TextView) tagsLayout.getChildAt(selectedTagIndex);
                    resetTextColor(textView);
                } else {
                    resetTextColor(allContentView);
                }
                highlightText((TextView) tagsLayout.getChildAt(index));
                selectedTagIndex = index;
                presenter.setCategoryId(cId);
                BEvent.gaEvent("NativeStoreActivity", "class3", "class3_id_" + cId, null);
            }
        }
        // Every branch except the expand button ends here: reload with the new filters and start
        // paging from 1 again.
        presenter.refresh();
        resetPageIndex();
        // Clears has-more on the adapter and reports a removal at the position getItemCount()
        // returns after that change.
        if (adapter != null && adapter.isHasMore()) {
            adapter.setHasMore(false);
            adapter.notifyItemRemoved(adapter.getItemCount());
        }
    }

    /**
     * <p>方法描述</p>：高亮指定的位置
     */
    private void highlightText(TextView tv) {
        // Null-tolerant for the same reason as resetTextColor; md_text_color marks the selected
        // option in every group.
        if (tv == null) return;
        tv.setTextColor(getResources().getColor(R.color.md_text_color));
    }
}
