package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon with a red dot in its top right corner: a count when above 0, a plain dot for 0.
 */
public class DotImageView extends ImageView {

	public boolean showDot;
	public int dotCount;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DotImageView(Context context) {
		super(context);
		init();
	}

	public DotImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DotImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		dotPaint.setColor(Color.RED);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setRedDotDisplay(int count) {
		showDot = true;
		dotCount = count;
		invalidate();
	}

	public void hideRedDot() {
		showDot = false;
		dotCount = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!showDot) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float r = density * (dotCount > 0 ? 7 : 4);
		float cx = getWidth() - r;
		canvas.drawCircle(cx, r, r, dotPaint);
		if (dotCount > 0) {
			textPaint.setTextSize(density * 9);
			String text = dotCount > 99 ? "99+" : String.valueOf(dotCount);
			canvas.drawText(text, cx, r - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}
}
