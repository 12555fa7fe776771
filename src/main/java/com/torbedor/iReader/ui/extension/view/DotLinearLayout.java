package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that can draw a red dot in its top right corner.
 */
public class DotLinearLayout extends LinearLayout {

	public boolean showDot;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DotLinearLayout(Context context) {
		super(context);
		init();
	}

	public DotLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		dotPaint.setColor(Color.RED);
		setWillNotDraw(false);
	}

	public void setShowDot(boolean show) {
		showDot = show;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showDot) {
			float r = getResources().getDisplayMetrics().density * 4;
			canvas.drawCircle(getWidth() - r * 2, r * 2, r, dotPaint);
		}
	}
}
