/*
 * Decides the result of a fee check from a FeeResultBean and a FeeIntent, and reports it through
 * exactly one callback before returning. The checks run in a fixed order. A missing downloadInfo
 * fails with a parse error first. A free chapter succeeds. So does an auto-fee request when auto
 * order is on and the balance is enough. Without a front fee the check fails. Otherwise it shows
 * an order page or fails, depending on isSupportOrder.
 */
package com.torbedor.component.reader.impl.fee;

import feecore.ChannelViewModel;
import fee.FeeIntent;

import com.torbedor.component.reader.impl.fee.bean.FeeResultBean;
import com.torbedor.readFunc.fee.manager.AbsFeeResult;
import com.torbedor.readFunc.fee.manager.AbsFeeResult.FailReason;
import com.torbedor.readFunc.fee.manager.AbsFeeResult.FeeStatus;
import com.torbedor.readFunc.fee.manager.FeeManager;
import com.torbedor.utils.LOG;

public class FeeProtocol implements ChannelViewModel<FeeResultBean, FeeIntent> {

	@Override
	public void doProcess(FeeResultBean feeBean, FeeIntent feeIntent, ProtocolCallback callBack) {
		boolean isFree = feeBean.isFree();
		// Auto order also requires a sufficient balance, so an auto-fee intent with too little
		// money never takes the success path.
		boolean isAutoOrder = feeBean.isEnough() && FeeManager.getInstance().isAutoOrder(feeIntent.getBookId());
		if (feeBean.downloadInfo == null) {
			AbsFeeResult feeResult = new FeeResult(FeeStatus.FAIL, feeBean);
			feeResult.setFailReason(FailReason.FEE_PROTOCOL_PARSE_ERR);
			callBack.onFeeFail(feeResult, feeIntent);
			LOG.E("Download", "Fee result downloadInfo is Null!!!");
			return;
		}
		if (isFree || (feeIntent.isAutoFee() && isAutoOrder)) {
			// 1. 免费
			// 2. 自动购买且余额足够  
			callBack.onFeeSuccess(new FeeResult(FeeStatus.SUCCESS, feeBean), feeIntent);
			return;
		}
		if (!feeIntent.isFrontFee()) {
			AbsFeeResult feeResult = new FeeResult(FeeStatus.FAIL, feeBean);
			// isFrontFee is false inside this branch, so the reason is always FEE_NOT_ENOUGH or
			// UNKNOWN, never FEE_NEED_FRONT.
			FailReason reason =  (!feeBean.isEnough()) ? FailReason.FEE_NOT_ENOUGH : 
				(feeIntent.isFrontFee())? 	FailReason.FEE_NEED_FRONT : FailReason.UNKNOWN;
			feeResult.setFailReason(reason);	
			callBack.onFeeFail(feeResult, feeIntent);
			return;
		}
		if (feeIntent.isSupportOrder()) {
			AbsFeeResult feeResult = new FeeResult(FeeStatus.ORDER, feeBean);
			// chargingInfo is non-null here, because isFree returns true when it is null and that
			// case already returned.
			feeResult.setOrderUrl(feeBean.chargingInfo.orderUrl);
			callBack.onShowOrder(feeResult, feeIntent);
		}
		else {
			AbsFeeResult feeResult = new FeeResult(FeeStatus.FAIL, feeBean);
			FailReason reason =  (!feeBean.isEnough()) ? FailReason.FEE_NOT_ENOUGH : FailReason.FEE_NEED_FRONT;
			feeResult.setFailReason(reason);	
			callBack.onFeeFail(feeResult, feeIntent);
		}
		return;
	}
}
