package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A book cover cell: the cover bitmap, or a plain cover in the given colour with the name written
 * on it; a selected cell gets a frame.
 */
public class SelectedView extends View {

	public Bitmap srcBitmap;
	public String coverText = "";
	public int coverColor;
	public boolean customStyle;
	public boolean coverSelected;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SelectedView(Context context) {
		super(context);
	}

	public SelectedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void resetState() {
		srcBitmap = null;
		coverText = "";
		coverColor = 0;
		customStyle = false;
		coverSelected = false;
		invalidate();
	}

	public void setCoverText(String text, int color) {
		coverText = text == null ? "" : text;
		coverColor = color;
		invalidate();
	}

	public void setCustomStyle() {
		customStyle = true;
		invalidate();
	}

	public void setCoverSelected(boolean selected) {
		coverSelected = selected;
		invalidate();
	}

	public void setSrcBitmap(Bitmap bitmap) {
		srcBitmap = bitmap;
		invalidate();
	}

	/** The cover as the cell draws it now. */
	public Bitmap getDrawBitmap() {
		int w = Math.max(getWidth(), 1);
		int h = Math.max(getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawCover(canvas);
		return bitmap;
	}

	private void drawCover(Canvas canvas) {
		Rect bounds = new Rect(0, 0, getWidth(), getHeight());
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			canvas.drawBitmap(srcBitmap, null, bounds, paint);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(coverColor);
			canvas.drawRect(bounds, paint);
		}
		if (coverText.length() > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(getResources().getDisplayMetrics().density * 12);
			canvas.drawText(coverText, getWidth() / 2f, getHeight() / 3f, paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCover(canvas);
		if (coverSelected) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
			paint.setColor(Color.RED);
			canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
		}
	}
}
