package com.torbedor.component.reader.impl.fee.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 章节计费信息：价格、余额是否足够、是否已购买.
 */
public class ChargingBean implements Serializable {
	@SerializedName("price")
	public float price;

	@SerializedName("original_price")
	public float originalPrice;

	@SerializedName("is_enough")
	public boolean balanceEnough;

	@SerializedName("is_buy")
	public boolean buy;

	@SerializedName("is_can_buy")
	public boolean isCanBuy;

	@SerializedName("fee_begin_chapter")
	public int feeBeginChapter;

	@SerializedName("order_url")
	public String orderUrl;

	public boolean isBalanceEnough() {
		return balanceEnough;
	}

	public boolean isBuy() {
		return buy;
	}
}
