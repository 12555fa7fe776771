package com.torbedor.component.reader.impl.fee.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 付费结果的动作："1" 表示本次解锁了章节.
 */
public class PayBean implements Serializable {
	@SerializedName("actions")
	public String actions;
}
