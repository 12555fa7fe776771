/*
 * Bottom info bar for the cartoon reader that inflates a layout holding chapter title, clock,
 * network label and battery, and keeps references to them. Callers push updates through the
 * setters, and nothing here refreshes on a timer. The bar's height is fixed at 16dp whatever its
 * parent asks for.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.utils.Util;
import com.torbedor.read.R;

import utils.TimeUtils;

/**
 * 漫画底部信息栏
 */
public class CartoonInfoView extends LinearLayout {

	/** 每章的标题 */
	public TextView chapterText;

	/** 电池条 */
	public BatteryView battery;

	/** 显示时间 */
	public TextView timeText;

	/** 网络显示 */
	public TextView networkText;

	public CartoonInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CartoonInfoView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setBackgroundColor(getResources().getColor(R.color.cartoon_bottom_info_bg));
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(context, R.layout.cartoon_bottom_info_layout, this);
		chapterText = (TextView) findViewById(R.id.cartoon_bottom_info_chapter_tv);
		timeText = (TextView) findViewById(R.id.cartoon_bottom_info_time_tv);
		networkText = (TextView) findViewById(R.id.cartoon_bottom_info_network_tv);
		battery = (BatteryView) findViewById(R.id.cartoon_bottom_info_battery);

		// Shows the current time at creation, and later changes come only from updateTime.
		timeText.setText(TimeUtils.getCurrentTime());
	}

	/** 每章标题 */
	public void setChapterText(String text) {
		chapterText.setText(text);
	}

	public void updateTime() {
		if (timeText != null) {
			timeText.setText(TimeUtils.getCurrentTime());
		}
	}

	public void setBatteryLevel(int level, int maxLevel) {
		// Converts to a percentage, e.g. level 3 of 4 gives 75. A maxLevel of 0 gives Infinity or
		// NaN in float, which the int cast turns into Integer.MAX_VALUE or 0.
		int val = (int) (level * 100.0f / maxLevel);
		if (battery != null) {
			battery.setValue(val);
		}
	}

	public void setNetworkText(String text) {
		// Makes the label visible the first time text is set.
		if (networkText.getVisibility() != View.VISIBLE) {
			networkText.setVisibility(View.VISIBLE);
		}
		networkText.setText(text);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured with the given specs, then the height is replaced by 16dp while
		// the measured width is kept.
		setMeasuredDimension(getMeasuredWidth(), Util.dipToPixel2(getContext(), 16));
	}

}
