/*
 * Groups one fee result: a download flag, a VIP item, the pricing details, the download info and a
 * list of vouchers.
 */
package com.torbedor.iReader.nativeBookStore.fee.bean;

import androidx.annotation.Keep;

import com.torbedor.iReader.nativeBookStore.model.CouponBean;
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean;

import java.util.List;

@Keep
public class FeeResultBean {
    public boolean is_download;
    public RechargeListBean.VipItem super_vip;
    public FeeInfoBean fee_info;
    public FeeDownloadInfoBean download_info;
    public List<CouponBean> voucher_list;
}
