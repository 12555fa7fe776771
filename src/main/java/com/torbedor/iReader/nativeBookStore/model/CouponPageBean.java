/*
 * Serializable page of coupons: the data list for this page plus its PageInfoBean paging counters.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CouponPageBean implements Serializable {
    public static final long serialVersionUID = -2010840777493372912L;

    public List<CouponBean> data;
    public PageInfoBean page;

}
