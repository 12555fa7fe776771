/*
 * Gson model of a fee response with charging, download and pay parts. isEnough and isFree derive
 * the balance and free decisions that FeeProtocol branches on.
 */
package com.torbedor.component.reader.impl.fee.bean;

import util.StringUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeeResultBean implements Serializable{
	
	/**
	 * Both "charging_info" and "charging" in the JSON fill this field.
	 */
	@SerializedName(value = "charging_info", alternate = { "charging" })
	public ChargingBean chargingInfo;
	
	@SerializedName(value = "download_info")
	public DownloadBean downloadInfo;
	
	@SerializedName(value = "pay_info")
	public PayBean payInfo;
	
	/**
	 *  
	 * @return true: 用户余额足够扣除；false: 未设置<charging_info>或者余额不足
	 */
	public boolean isEnough() {
		return chargingInfo != null && chargingInfo.isBalanceEnough();
	}
	/**
	 * 
	 * @return true: <charging_info>部分未设定；或者下载地址不为空，且价格为0、已经购买
	 * 				或者当前章节在免费阅读范围内
	 */
	public boolean isFree() {
		if (chargingInfo == null) {
			return true;
		}
		if (downloadInfo == null) {
			return false;
		}
		// A chapter is free only if it also has a download url. For example, chapterId 3 with
		// feeBeginChapter 5 and a url counts as free, while a price of 0 with an empty url does
		// not.
		if ((chargingInfo.price == 0f || chargingInfo.isBuy() || (downloadInfo.chapterId < chargingInfo.feeBeginChapter))
				&& !StringUtil.isEmpty(downloadInfo.downloadUrl)) {
			return true;
		}
		return false;
	}
}
