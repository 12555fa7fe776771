/*
 * Shows the user's voucher records in two swipeable tabs, each a page with pull-to-refresh, a
 * load-more list and a loading/error view. The pager adapter builds pages lazily and caches them
 * in SparseArrays keyed by tab position, which the loaders and UI callbacks share. loadPage builds
 * a paged request from the page's tag and the tab's sort type. Its callback flattens the response
 * groups into items and passes them to showItems, or calls showLoading on failure. Both of those
 * post their view work to the UI thread.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.model.VoucherItemBean;
import com.torbedor.iReader.nativeBookStore.ui.view.ViewLoadMorePinned;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import book.comment.VoucherRecordAdapter;

import loading.LoadingErrorView;

import app.stats.TabLayoutHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.UMengEvents;

public class ActivityVoucherRecoder extends ActivityBase {
    /**
     * Per-tab state, each keyed by tab position 0 or 1. createPage fills all entries for a
     * position together, so loadPage, showItems and showLoading assume that page has already been
     * created.
     */
    public SparseArray<View> pageViews         = new SparseArray<>();
    public SparseArray<VoucherRecordAdapter>    pageAdapters    = new SparseArray<>();
    public SparseArray<LoadingErrorView> stateViews      = new SparseArray<>();
    /**
     * Sort type sent as sort_type for each tab; onCreate maps position 0 to 0 and position 1 to 1.
     */
    public SparseArray<Integer>          sortTypes       = new SparseArray<>();

    public ZYTitleBar titleBar;
    public ViewPager  viewPager;
    public TabLayout  tabLayout;
    public static final int TAB_EXPIRED = 0;
    public static final int TAB_GET     = 1;
    /**
     * Page views outlive the pager: destroyItem only detaches a view, and instantiateItem reuses
     * the cached view when one exists. Each instantiation starts a load with the spinner shown.
     */
    public PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pageViews.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = pageViews.get(position);
            if (page == null) {
                page = createPage(position);
            }
            container.addView(page);
            loadPage(true, position);
            return page;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two tab titles set in clearCurrentActivity.
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    };

    /**
     * Opens the screen with no extras; nothing is read from the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityVoucherRecoder.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the slide-out animation replaces the default exit
        // transition.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_layout);
        // Must run before setAdapter, because it assigns viewPager, which is null until then.
        clearCurrentActivity();
        viewPager.setAdapter(pagerAdapter);
        sortTypes.put(TAB_EXPIRED, 0);
        sortTypes.put(TAB_GET, 1);
        // Reports the page view once per creation; onResume and onPause report page start and end
        // each time the screen shows or hides.
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "me_account_voucher_page"));
    }

    /**
     * Binds the title bar, pager and tab layout, sets the title, and logs a tab event on every
     * page selection. The tab layout gets its two titles before it is linked to the pager, so tab
     * index matches pager position.
     */
    public void clearCurrentActivity() {
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        viewPager = (ViewPager) findViewById(R.id.vouncher_viewpager);
        tabLayout = findViewById(R.id.public_tablayout);
        titleBar.setTitleRes(R.string.account_detail_voucher_record);
        List<String> list=new ArrayList<>();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position==0){
                    BEvent.gaEvent("homepage","myvoucher","get",null);
                }else{
                    BEvent.gaEvent("homepage","myvoucher","noused",null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        list.add(APP.getString(R.string.vouncher_expired_tab));
        list.add(APP.getString(R.string.vouncher_get_tab));
        TabLayoutHelper.setTabTitles(tabLayout,list);
        TabLayoutHelper.bindViewPager(tabLayout,viewPager);
    }

    /**
     * Inflates one tab page and wires its three load triggers: load-more appends without the
     * spinner, while the error view's retry and pull-to-refresh reload with it. showItems swaps
     * the adapter registered here for a new one when page 1 results arrive.
     */
    private View createPage(final int position) {
        View view = getLayoutInflater().inflate(R.layout.voucher_page_layout, null);
        VoucherRecordAdapter adapter = new VoucherRecordAdapter(this);
        // the tag holds the next page number to request
        view.setTag(1);
        final ViewLoadMorePinned listView = view.findViewById(R.id.listview_pinned);
        listView.setup();
        listView.setILoadMoreListener(new ViewLoadMorePinned.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(false, position);
            }
        });
        final LoadingErrorView stateView = LoadingErrorView.create((ViewStub) view.findViewById(R.id.loading_error_view_stub), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(true, position);
            }
        });

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the next-page counter of this page to 1. Only this page is reloaded.
                pageViews.get(position).setTag(1);
                loadPage(true, position);
            }
        });

        // Hidden until showItems receives the first non-empty batch.
        listView.setVisibility(View.INVISIBLE);
        stateViews.put(position, stateView);
        pageAdapters.put(position, adapter);
        pageViews.put(position, view);
        listView.setAdapter(adapter);
        stateView.setEmptyView(R.drawable.no_asset_voucher, R.string.voucher_empty);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_account_voucher_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_account_voucher_page");
        BEvent.umOnPageResume(this);
    }

    /**
     * @param position  the page
     * @param isRefresh true to show the refresh indicator, false when loading more
     */
    public void loadPage(boolean isRefresh, final int position) {
        // Request parameters come from the page's tag (the next page number) and the tab's sort
        // type. With tag 2 on tab 1, the query ends current_page=2&page_size=10&sort_type=1.
        final View currentPageView = pageViews.get(position);
        if (isRefresh) {
            final ZYSwipeRefreshLayout refreshLayout = currentPageView.findViewById(R.id.refresh);
            // Posted to the view's queue, so the indicator is switched on after work already
            // queued on the UI thread.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
        String url = "https://api.books.example/account/coupon/info?";
        url += "current_page=" + currentPageView.getTag();
        url += "&page_size=" + 10;
        url += "&sort_type=" + sortTypes.get(position);
        RequestUtil.onGetData(true, false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean localData, int eventType, Object msgObj) {
                // Only event types 0 and 5 act; type 5 carries the response body as a String, and
                // every other type is ignored.
                switch (eventType) {
                    case 0:
                        showLoading(position, isRefresh);
                        break;
                    case 5:
                        if (msgObj != null) {
                            try {
                                JSONObject rootObject = new JSONObject((String) msgObj);
                                // A code other than 0, a null message or malformed JSON each ends
                                // in showLoading, which stops the spinner and shows the error
                                // view.
                                if (rootObject.getInt("code") == 0) {
                                    List<VoucherItemBean> list = new ArrayList<>();
                                    JSONObject body = rootObject.getJSONObject("body");
                                    // data is a list of groups whose coupon_details arrays are
                                    // flattened, in order, into one list; groups without that
                                    // array are skipped. For example, groups holding 2, none and 3
                                    // items yield 5 items.
                                    JSONArray jsonArray = body.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject groupItem = jsonArray.getJSONObject(i);
                                        JSONArray items = groupItem.optJSONArray("coupon_details");
                                        if (items == null) {
                                            continue;
                                        }
                                        for (int j = 0; j < items.length(); j++) {
                                            VoucherItemBean itemBean = VoucherItemBean.parse(items.getJSONObject(j));
                                            list.add(itemBean);
                                        }
                                    }
                                    showItems(list, position);
                                } else {
                                    showLoading(position, isRefresh);
                                }
                            } catch (JSONException e) {
                                showLoading(position, isRefresh);
                            }
                        } else {
                            showLoading(position, isRefresh);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Runs on the UI thread so it can be called from the request callback. It stops the page's
     * spinner and switches the page's state view to the error display.
     */
    public void showLoading(final int position, boolean isRefresh) {
        ActivityVoucherRecoder.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZYSwipeRefreshLayout zySwipeRefreshLayout = (ZYSwipeRefreshLayout) pageViews.get(position).findViewById(R.id.refresh);
                zySwipeRefreshLayout.setRefreshing(false);
                stateViews.get(position).showError();
            }
        });
    }

    /**
     * Applies a loaded batch to its page on the UI thread, and skips it if the activity is
     * finishing.
     */
    private void showItems(final List<VoucherItemBean> items, final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                View currentPageView = pageViews.get(position);
                SwipeRefreshLayout refreshLayout = currentPageView.findViewById(R.id.refresh);
                ViewLoadMorePinned listView = currentPageView.findViewById(R.id.listview_pinned);
                refreshLayout.setRefreshing(false);
                // A tag of 1 means this batch is the first page, so a new adapter drops rows from
                // any earlier load before the batch is added.
                if ((Integer) currentPageView.getTag() == 1) {
                    VoucherRecordAdapter freshAdapter = new VoucherRecordAdapter(ActivityVoucherRecoder.this);
                    pageAdapters.put(position, freshAdapter);
                    listView.setAdapter(freshAdapter);
                }
                // A batch shorter than the page size of 10 is taken as the last page. For example,
                // 7 items remove the footer, and the tag still advances to the next number.
                if (items.size() < 10) {
                    listView.removeFooter();
                }
                // An empty batch leaves the tag unchanged, so a later load-more asks for the same
                // page again. The state view is updated with the adapter's current row count.
                if (items.isEmpty()) {
                    stateViews.get(position).updateState(pageAdapters.get(position).getCount());
                } else {
                    if (!listView.isShown()) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    // The tag advances only after a non-empty batch, and before the items are
                    // added.
                    currentPageView.setTag(((Integer) currentPageView.getTag()) + 1);
                    pageAdapters.get(position).addData(items);
                    stateViews.get(position).updateState(pageAdapters.get(position).getCount());
                }
            }
        });
    }
}
