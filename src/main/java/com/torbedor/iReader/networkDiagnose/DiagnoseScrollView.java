/*
 * Pauses the spinning ring view set through setShaderRotateView whenever scrolling takes it out of
 * sight, and resumes it when it scrolls back, so an off-screen ring requests no frames.
 */
package com.torbedor.iReader.networkDiagnose;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DiagnoseScrollView extends ScrollView {

	public DiagnoseScrollView(Context context) {
		this(context, null);
	}

	public DiagnoseScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DiagnoseScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (rotateView != null) {
			Rect rect = new Rect();
			// The scroll view's hit rect is only a buffer here: getLocalVisibleRect overwrites it
			// and returns false only when no part of the ring is visible.
			this.getHitRect(rect);
			// 可见时恢复旋转，不可见时暂停
			if (rotateView.getLocalVisibleRect(rect)) {
				if (rotateView.isPaused()) {
					rotateView.resume();
				}
			} else {
				if (!rotateView.isPaused()) {
					rotateView.pause();
				}
			}
		}
	}

	public ShaderRotateView rotateView;

	public void setShaderRotateView(ShaderRotateView v) {
		rotateView = v;
	}

}
