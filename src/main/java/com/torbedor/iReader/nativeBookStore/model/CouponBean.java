/*
 * Holds one coupon as a list item: its discount, validity and grant times, status and usage
 * limits, plus a load status that list paging reads and writes through the LoadMoreStatusBean
 * methods. Coupons are ordered by discount through compareTo.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class CouponBean implements LoadMoreStatusBean, Comparable<CouponBean> {

    // status定义状态常量
    // 0	未使用
    // 1	已使用
    // 2	已过期
    public static final int TYPE_UNUSED = 0;
    public static final int TYPE_USED = 1;
    public static final int TYPE_EXPIRED = 2;


    public static final int LIMIT_TYPE_BOOK = 1;
    public static final int LIMIT_TYPE_CATEGORY = 2;

    public float discount;
    public String expireTime;
    // 领取时间
    public String grantTime;
    // 领取类型
    public int grantType;
    public String key;
    // 优惠券来源
    public String origin;
    // 优惠券来源编号
    public int originId;
    // status	优惠券状态,0未使用,1已使用,2已过期
    public int status;
    // 使用时间
    public String useTime;
    public String userName;
    /**
     * 优惠卷描述
     */
    public String voucherDesc;
    /**
     * 优惠卷限制类型
     */
    public int voucherLimitType;
    /**
     * 优惠卷限制的值
     */
    public String voucherLimitValue;
    /**
     * 优惠卷名称
     */
    public String voucherName;

    /**
     * Starts at 2 and keeps that value until setLoadStatus replaces it; nothing here checks the
     * range.
     */
    public int mLoadStatus = 2;

    public CouponBean() {

    }

    @Override
    public int getLoadStatus() {
        return mLoadStatus;
    }

    @Override
    public void setLoadStatus(int status) {
        mLoadStatus = status;
    }

    @Override
    public String toString() {
        // Only expireTime is printed; the other fields are left out.
        return "CouponBean{"
                + "expireTime='" + expireTime + '\''
                +
                '}';
    }

    @Override
    public int compareTo(@NonNull CouponBean couponBean) {
        // Ascending by discount: 0.8 against 0.5 returns 1, and equal discounts return 0, so a
        // stable sort keeps their original order.
        if (discount == couponBean.discount) {
            return 0;
        } else if (discount > couponBean.discount) {
            return 1;
        } else {
            return -1;
        }
    }
}
