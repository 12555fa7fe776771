/*
 * Holds the outcome of a fee step: a status, a failure reason, order URL data and, through the
 * subclass, download info. Status helpers compare against enum constants. A fresh result starts
 * with reason UNKNOWN and whatever status the constructor was given.
 */
package com.torbedor.readFunc.fee.manager;

import com.torbedor.component.reader.impl.fee.bean.OrderDownloadBean;

public abstract class AbsFeeResult {
  String mFeeIntentKey;
  String mOrderUrl;
  String mOrderUrlData;
  FailReason mFailReason = FailReason.UNKNOWN;
  /** Kept per result, as the FailReason constants are shared by every result. */
  String mFailDetail;
  Object mFailExtData;
  FeeStatus mFeeStatus;

  public AbsFeeResult(FeeStatus status) {
    this.mFeeStatus = status;
  }

  public abstract OrderDownloadBean getDownloadInfo();

  public String getDownLoadUrl() {
    OrderDownloadBean info = getDownloadInfo();
    // Null when the subclass supplies no download info.
    return info == null ? null : info.getDownloadUrl();
  }

  public FailReason getFailReason() {
    return mFailReason;
  }

  public String getFailDetail() {
    return mFailDetail;
  }

  public Object getFailExtData() {
    return mFailExtData;
  }

  /** The reason with its detail, e.g. "FEE_CANCEL,detail:null", for logs and download errors. */
  public String getFailText() {
    return mFailReason + ",detail:" + mFailDetail;
  }

  public String getFeeIntentKey() {
    return mFeeIntentKey;
  }

  public FeeStatus getFeeStatus() {
    return mFeeStatus;
  }

  public String getOrderUrl() {
    return mOrderUrl;
  }

  public String getOrderUrlData() {
    return mOrderUrlData;
  }

  public boolean hasOrderUrl() {
    return mOrderUrl != null && !mOrderUrl.isEmpty();
  }

  /**
   * The constant sits on the left, so a null status gives false rather than an exception. ORDER
   * counts as neither success nor failure.
   */
  public boolean isFailed() {
    return FeeStatus.FAIL.equals(mFeeStatus);
  }

  public boolean isSuccess() {
    return FeeStatus.SUCCESS.equals(mFeeStatus);
  }

  public void setFailReason(FailReason reason) {
    mFailReason = reason;
  }

  public void setFailDetail(String detail) {
    mFailDetail = detail;
  }

  public void setFailExtData(Object data) {
    mFailExtData = data;
  }

  public void setFeeIntentKey(String feeIntentKey) {
    mFeeIntentKey = feeIntentKey;
  }

  public void setFeeStatus(FeeStatus status) {
    mFeeStatus = status;
  }

  public void setOrderUrl(String orderUrl) {
    mOrderUrl = orderUrl;
  }

  public void setOrderUrlData(String data) {
    mOrderUrlData = data;
  }

  public enum FailReason {
    FEE_API_FETCH_ERR, FEE_PROTOCOL_PARSE_ERR, FEE_NOT_ENOUGH, FEE_NEED_FRONT, FEE_CANCEL, FEE_ORDER_FAIL, FEE_ORDER_CHANGE_DOWNLOAD, UNKNOWN
  }

  public enum FeeStatus {
    SUCCESS, ORDER, FAIL
  }
}
