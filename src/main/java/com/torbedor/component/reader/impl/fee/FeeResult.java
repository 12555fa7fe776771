package com.torbedor.component.reader.impl.fee;

import com.torbedor.component.reader.impl.fee.bean.FeeResultBean;
import com.torbedor.component.reader.impl.fee.bean.OrderDownloadBean;
import com.torbedor.readFunc.fee.manager.AbsFeeResult;

/**
 * 计费结果，带服务端返回的计费数据.
 */
public class FeeResult extends AbsFeeResult {
    public FeeResultBean feeResultBean;

    public FeeResult(FeeStatus status) {
        super(status);
    }

    public FeeResult(FeeStatus status, FeeResultBean feeResultBean) {
        super(status);
        this.feeResultBean = feeResultBean;
    }

    @Override
    public OrderDownloadBean getDownloadInfo() {
        return feeResultBean == null ? null : feeResultBean.downloadInfo;
    }
}
