/*
 * Coupon list callbacks; show and append each carry hasMore and isEmpty flags along with the
 * CouponBean list.
 */
package app.store.view;

import com.torbedor.iReader.nativeBookStore.model.CouponBean;

import java.util.List;

public interface CouponView {
    void showCoupons(boolean hasMore, boolean isEmpty, List<CouponBean> coupon);

    void appendCoupons(boolean hasMore, boolean isEmpty, List<CouponBean> newCoupon);

    void setCouponLoading(boolean param);

    void setCouponEmpty(boolean empty);
}
