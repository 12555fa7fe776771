/*
 * Serializable wrapper whose only payload is the coupon_details list of CouponBean entries.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CouponDetailBean implements Serializable {
    public static final long serialVersionUID = -157009430907624330L;

    public List<CouponBean> coupon_details;
}
