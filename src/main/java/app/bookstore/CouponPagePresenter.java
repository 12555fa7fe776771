/*
 * Pages through a voucher list via CouponRepository and shows it in a CouponView, with refresh and
 * loadMore run as two independent streams. Each stream has its own compare-and-set gate, page
 * counter and ApiCall. Both responses go through onPageResponse, which moves that stream's counter
 * to the reply's current_page + 1. release clears the view and cancels both calls.
 */
package app.bookstore;

import com.torbedor.iReader.nativeBookStore.model.CouponPageBean;
import com.torbedor.iReader.nativeBookStore.model.PageInfoBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import java.util.concurrent.atomic.AtomicBoolean;

import app.net.ApiCall;
import app.net.ApiCallback;
import app.net.ApiResponse;

import app.store.api.CouponRepository;
import app.store.view.CouponView;

public class CouponPagePresenter {

    public static final int LOAD_TYPE_REFRESH = -1;
    public static final int LOAD_TYPE_ONE = 1;
    /**
     * REFRESH and MORE are passed to getVoucherList as its third argument and pick the stream in
     * onPageResponse.
     */
    public static final int LOAD_TYPE_MORE = 0;

    public CouponView view;
    public CouponRepository api;
    public int refreshPage = 1;
    /**
     * Both counters start at 1, and page == 1 is passed to the view to mark the first page.
     */
    public int loadMorePage = 1;
    public int pageSize = 10;
    public AtomicBoolean isRefreshing = new AtomicBoolean(false);
    public AtomicBoolean isLoadingMore = new AtomicBoolean(false);
    public ApiCall<Result<CouponPageBean>> refreshCall;
    /**
     * Kept so release can cancel whichever calls were started.
     */
    public ApiCall<Result<CouponPageBean>> loadMoreCall;

    public CouponPagePresenter(CouponView view) {
        this.view = view;
        this.api = new CouponRepository();
    }

    public void refresh() {
        if (!isRefreshing.compareAndSet(false, true)) {
            return;
        }

        refreshCall = api.getVoucherList(refreshPage, pageSize, LOAD_TYPE_REFRESH);
        refreshCall.enqueue(new ApiCallback<Result<CouponPageBean>>() {
            @Override
            public void onResponse(ApiCall<Result<CouponPageBean>> call, ApiResponse<Result<CouponPageBean>> r) {

                if (view != null) {
                    onPageResponse(LOAD_TYPE_REFRESH, r);
                }

                isRefreshing.set(false);
            }

            @Override
            public void onFailure(ApiCall<Result<CouponPageBean>> call, Throwable t) {
                // A canceled call, such as one stopped by release, returns without clearing the
                // gate or touching the view.
                if (call.isCanceled()) {
                    return;
                }

                if (view != null) {
                    // A refresh failure uses setCouponEmpty, while a loadMore failure uses
                    // setCouponLoading.
                    view.setCouponEmpty(refreshPage == 1);
                }

                isRefreshing.set(false);
            }
        });
    }

    public void loadMore() {
        if (!isLoadingMore.compareAndSet(false, true)) {
            return;
        }

        loadMoreCall = api.getVoucherList(loadMorePage, pageSize, LOAD_TYPE_MORE);
        loadMoreCall.enqueue(new ApiCallback<Result<CouponPageBean>>() {
            @Override
            public void onResponse(ApiCall<Result<CouponPageBean>> call, ApiResponse<Result<CouponPageBean>> r) {

                if (view != null) {
                    onPageResponse(LOAD_TYPE_MORE, r);
                }

                isLoadingMore.set(false);
            }

            @Override
            public void onFailure(ApiCall<Result<CouponPageBean>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                if (view != null) {
                    view.setCouponLoading(loadMorePage == 1);
                }

                isLoadingMore.set(false);
            }
        });
    }

    /**
     * A null response, Result or body each fall back to applyPageFailure for this stream. pageInfo
     * is read without a check, so the reply must carry it.
     */
    private void onPageResponse(int type, ApiResponse<Result<CouponPageBean>> r) {
        if (r == null) {
            applyPageFailure(type);
            return;
        }

        Result<CouponPageBean> r2 = r.body();
        if (r2 == null) {
            applyPageFailure(type);
            return;
        }

        CouponPageBean b = r2.body;
        if (b == null) {
            applyPageFailure(type);
            return;
        }

        PageInfoBean pageInfo = b.page;

        if (type == LOAD_TYPE_REFRESH) {
            if (view != null) {
                // hasMore is current_page < page_count. Page 1 of 3 gives true and sets
                // refreshPage to 2; page 3 of 3 gives false.
                view.appendCoupons(refreshPage == 1, pageInfo.current_page < pageInfo.page_count, b.data);

                // The counter advances only while a view is attached.
                refreshPage = pageInfo.current_page + 1;
            }
        } else {
            if (view != null) {
                view.showCoupons(loadMorePage == 1, pageInfo.current_page < pageInfo.page_count, b.data);

                loadMorePage = pageInfo.current_page + 1;
            }
        }
    }

    private void applyPageFailure(int type) {
        if (type == LOAD_TYPE_REFRESH) {
            if (view != null) {
                view.setCouponEmpty(refreshPage == 1);
            }
        } else {
            if (view != null) {
                view.setCouponLoading(loadMorePage == 1);
            }
        }
    }

    /**
     * The view is dropped first so that callbacks still running skip it, then both calls are
     * canceled.
     */
    public void release() {
        view = null;

        if (refreshCall != null) {
            refreshCall.cancel();
        }
        if (loadMoreCall != null) {
            loadMoreCall.cancel();
        }
    }
}
