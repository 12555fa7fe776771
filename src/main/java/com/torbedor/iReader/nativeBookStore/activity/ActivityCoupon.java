/*
 * Shows the user's coupons in a pager of one or two list pages, and in fee mode lets the user pick
 * one coupon to hand back to the purchase window. Without the "isFromFee" extra, two pages are
 * built and a presenter feeds them. The first page retries with presenter.refresh and receives
 * rows through appendCoupons. The second page retries and pages with presenter.loadMore, receives
 * rows through showCoupons, and only starts loading once the pager settles on it. With the extra
 * there is a single page filled from FeeWindow.couponList, and choosing or declining reports to
 * FeeWindow.couponCallback and closes the activity.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.analytics.UMengEvents;
import app.bookstore.CouponPagePresenter;
import app.stats.TabLayoutHelper;
import app.store.view.CouponView;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.CouponAdapter;
import com.torbedor.iReader.nativeBookStore.model.CouponBean;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYShadowRelativeLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import fee.FeeWindow;

import loading.LoadingErrorView;

public class ActivityCoupon extends ActivityBase implements CouponView {

    /**
     * Pager positions; initCouponList uses them to decide which adapter and loading-view fields to
     * fill and which presenter call a retry makes.
     */
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;

    public ZYViewPager viewPager;
    public CouponAdapter firstAdapter;
    public CouponAdapter secondAdapter;
    public LoadingErrorView firstLoadingView;
    public LoadingErrorView secondLoadingView;
    public CouponPagePresenter presenter;
    /**
     * Stays false until the pager first settles idle on the second page; the second list's
     * loadDataNext ignores requests until then, and it is never reset.
     */
    public boolean unusedLoaded = false;
    /**
     * Read from the intent in onCreate; pagerAdapter.getCount reads it, so it must be set before
     * the adapter is attached.
     */
    public boolean fromFee = false;
    /**
     * Pre-inflated page roots; instantiateItem adds these same instances to the pager, and
     * secondPageView stays null in fee mode, where getCount returns 1 so position 1 is never
     * requested.
     */
    public View firstPageView;
    public View secondPageView;

    /**
     * Pages are the two fixed views rather than rebuilt ones; the view itself is the page key, so
     * isViewFromObject is an identity check and destroyItem only detaches it for later re-adding.
     */
    public PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return fromFee ? 1 : 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;
            if (position == 0) {
                container.addView(firstPageView);
                view = firstPageView;
            } else {
                container.addView(secondPageView);
                view = secondPageView;
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,  @NonNull Object object) {
            container.removeView((View) object);
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the closing transition slides right.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_layout);
        // A missing extra gives false, meaning normal two-tab mode.
        fromFee = getIntent().getBooleanExtra("isFromFee", false);
        presenter = new CouponPagePresenter(this);
        // Must follow presenter creation, because outside fee mode it calls presenter.refresh.
        clearCurrentActivity();
    }
    private void clearCurrentActivity() {
        ZYTitleBar titleBar = findViewById(R.id.public_top);
        titleBar.setTitleRes(R.string.account_detail_discount_record);
        TabLayout tabLayout = findViewById(R.id.public_tablayout);
        viewPager = findViewById(R.id.vouncher_viewpager);
        // Fee mode has no tab strip; the root layout instead gets a shadow as tall as the title
        // bar.
        if (fromFee) {
            final ZYShadowRelativeLayout root_view = findViewById(R.id.coupon_detail_root_layout);
            root_view.setShadowHeight(getResources().getDimensionPixelOffset(R.dimen.default_public_top_hei));
            tabLayout.setVisibility(View.GONE);
        } else {
            List<String> titles = new ArrayList<>();
            titles.add(APP.getString(R.string.vouncher_get_tab));
            titles.add(APP.getString(R.string.vouncher_expired_tab));
            TabLayoutHelper.setTabTitles(tabLayout, titles);
            // Title order matches page order: position 0 is the first list, position 1 the second.
            TabLayoutHelper.bindViewPager(tabLayout, viewPager);
        }
        viewPager.setAdapter(pagerAdapter);
        if (!fromFee) {
            // Only the first page loads up front; in fee mode its rows come from
            // FeeWindow.couponList instead.
            presenter.refresh();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position == 0){
                    BEvent.gaEvent("myaccount", "mycoupon", "geted", null);
                } else {
                    BEvent.gaEvent("myaccount", "mycoupon", "nouse", null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // 未使用优惠券页面还没加载时，加载更多页面
                    if (!unusedLoaded && viewPager.getCurrentItem() == TAB_SECOND) {
                        // Runs only after the pager comes to rest on the second page; marking
                        // unusedLoaded afterwards stops later settles from reloading, and further
                        // pages then come from the second adapter's loadDataNext.
                        presenter.loadMore();
                        unusedLoaded = true;
                    }
                }
            }
        });

        // Both pages share one layout; initCouponList stores the adapter and loading view for the
        // given tab in the matching fields.
        firstPageView = View.inflate(this, R.layout.coupon_page_layout, null);
        initCouponList(TAB_FIRST, firstPageView);

        if (!fromFee) {
            secondPageView = View.inflate(this, R.layout.coupon_page_layout, null);
            initCouponList(TAB_SECOND, secondPageView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_account_coupon_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_account_coupon_page");
        BEvent.umOnPageResume(this);
    }

    @Override
    public void appendCoupons(boolean updateSuccess, boolean canLoadMore, List<CouponBean> bookList) {
        // Rows are always appended; only when the server reports no more is the end footer shown
        // and the empty state checked, which appears when the item count is 0.
        firstAdapter.addData(bookList);
        if (!canLoadMore) {
            firstAdapter.showNoMore();
            firstLoadingView.checkEmpty(firstAdapter.getItemCount());
        }
    }

    @Override
    public void showCoupons(boolean updateSuccess, boolean canLoadMore, List<CouponBean> bookList) {
        // Same as appendCoupons, but for the second page's list.
        secondAdapter.addData(bookList);
        if (!canLoadMore) {
            secondAdapter.showNoMore();
            secondLoadingView.checkEmpty(secondAdapter.getItemCount());
        }
    }

    @Override
    public void setCouponLoading(boolean showInCenter) {
        // Shows the error on the second page: full-page when showInCenter is true, otherwise as
        // the list's load-error footer.
        if (showInCenter) {
            secondLoadingView.showError();
        } else {
            secondAdapter.showLoadError();
        }
    }

    @Override
    public void setCouponEmpty(boolean showInCenter) {
        // Shows the error on the first page: full-page when showInCenter is true, otherwise as the
        // list's load-error footer.
        if (showInCenter) {
            firstLoadingView.showError();
        } else {
            firstAdapter.showLoadError();
        }
    }

    /**
     * Builds one page: a vertical RecyclerView with its own CouponAdapter, a loading/error view,
     * and a load-more listener. Which fields they land in and which presenter call they make
     * depend on tabIndex. Relies on fromFee already being set.
     */
    private void initCouponList(int tabIndex, View layout){
        RecyclerView recyclerView = layout.findViewById(R.id.coupon_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        final CouponAdapter couponAdapter = new CouponAdapter(this);
        recyclerView.setAdapter(couponAdapter);
        if (fromFee) {
            final ViewStub viewStub = layout.findViewById(R.id.bottom_no_use_layout);
            // Fee mode adds a bottom "don't use" bar; tapping it calls onCouponSelected(null),
            // which is treated as declining a coupon.
            final LinearLayout bottom_no_use_view = (LinearLayout) viewStub.inflate();
            bottom_no_use_view.findViewById(R.id.no_use_coupon_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCouponSelected(null);
                }
            });

            // Bottom padding equal to the bar's height keeps the last row from sitting under the
            // bar.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(),
                    getResources().getDimensionPixelOffset(R.dimen.fee_detail_coupon_no_use_height));
        }
        ViewStub errorLayout = layout.findViewById(R.id.loading_error_view_stub);
        // The full-page retry reloads the first list with refresh and the second list with
        // loadMore.
        View.OnClickListener clickListener = tabIndex == TAB_FIRST ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.refresh();
                    }
                } : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.loadMore();
                    }
                };
        LoadingErrorView loadingErrorView = LoadingErrorView.create(errorLayout, clickListener);
        // This empty state appears when checkEmpty later sees zero items.
        loadingErrorView.setEmptyInfo(R.drawable.no_asset_voucher, R.string.coupon_empty);
        if (tabIndex == TAB_FIRST) {
            firstLoadingView = loadingErrorView;
            firstAdapter = couponAdapter;
            // Row views carry their CouponBean as the tag. For the first list, both an error retry
            // and a next-page request call refresh; in fee mode both are ignored because the list
            // is fixed.
            couponAdapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onItemClick(View v) {
                    CouponBean bean = (CouponBean) v.getTag();
                    onCouponSelected(bean);
                }

                @Override
                public void loadDataError() {
                    if(fromFee){
                        return ;
                    }
                    presenter.refresh();
                }

                @Override
                public void loadDataNext() {
                    if(fromFee){
                        return ;
                    }
                    presenter.refresh();
                }
            });
        } else {
            secondLoadingView = loadingErrorView;
            secondAdapter = couponAdapter;
            // Row views carry their CouponBean as the tag; the second list retries and pages with
            // loadMore.
            couponAdapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onItemClick(View v) {
                    CouponBean bean = (CouponBean) v.getTag();
                    onCouponSelected(bean);
                }

                @Override
                public void loadDataError() {
                    if(fromFee){
                        return ;
                    }
                    presenter.loadMore();
                }

                @Override
                public void loadDataNext() {
                    if(fromFee){
                        return ;
                    }
                    // Page requests before the first load of the second list are ignored, so
                    // paging cannot start ahead of that initial load.
                    if(!unusedLoaded){
                        return ;
                    }
                    presenter.loadMore();
                }
            });
        }
        // In fee mode only the first page is built, so firstAdapter is the adapter just created;
        // it shows the given list with the end footer because there is no paging.
        if(fromFee){
            firstAdapter.addData(FeeWindow.couponList);
            firstAdapter.showNoMore();
        }
    }

    /**
     * In fee mode, passes the bean to the callback if one is set (null means declined), logs the
     * choice and finishes. Otherwise it acts only on a non-null bean whose status is 0.
     */
    private void onCouponSelected(CouponBean bean) {
        if (fromFee) {
            if (FeeWindow.couponCallback != null) {
                FeeWindow.couponCallback.onCouponSelected(bean);
            }
            if (bean == null) {
                BEvent.gaEvent("list", "couponpage", "giveup", null);
                BEvent.umEvent("click_consumption_product",
                        UMengEvents.toParamMap("operation", "purchase_pop_coupon_cancel"));
            } else {
                BEvent.gaEvent("list", "couponpage", "choose", null);
                BEvent.umEvent("click_consumption_product",
                        UMengEvents.toParamMap("operation", "purchase_pop_coupon_confirm"));
            }
            finish();
            return;
        }
        // 用户点击了某个已领取优惠券
        if (bean != null && bean.status == 0) {
            // Limit type 1 opens one book and type 2 opens a category list; any other type only
            // logs the click.
            int type = bean.voucherLimitType;
            if (type == 1) {
                // 具体某本书
                String bookIds = bean.voucherLimitValue;
                // For a comma-separated value, the second piece is used as the book id; for
                // example "a,b,c" opens "b".
                if (bookIds.contains(",")) {
                    bookIds = bookIds.split(",")[1];
                }
                BookStoreFragmentManager.getInstance().startBookDetail(bookIds, null,
                        null, null, false, "Coupon", null);
            } else if (type == 2) {
                // 本优惠券只能用于某个分类书籍, 找出最后一层的category id打开分类列表
                String strCategory = bean.voucherLimitValue;
                String[] categories = strCategory.split("_");
                int finalCategoryId = 0;
                // Walks the pieces from the end and stops at the first positive id: "12_34_0"
                // parses 0, then 34, and opens 34. If no piece is positive, the id of the first
                // piece is kept, and a non-numeric piece throws NumberFormatException.
                for (int i = categories.length - 1; i >= 0; i--) {
                    finalCategoryId = Integer.parseInt(categories[i]);
                    if (finalCategoryId > 0) {
                        break;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("categoryId", finalCategoryId);
                bundle.putBoolean("isFromCoupon", true);
                bundle.putString("TITLE_NAME", getResources().getString(R.string.fee_available_book_category));
                bundle.putString("PrePageInfo", "CouponPage");
                BookStoreFragmentManager.getInstance().startFragment(4, bundle);
            }
            BEvent.gaEvent("myaccount", "mycoupon", "click", null);
        }
    }

}
