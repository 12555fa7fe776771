package com.torbedor.iReader.JNI.graphics;

import android.graphics.Paint;

/**
 * Font metrics of the drawing paint, read by the engine to place text.
 */
public class AndroidFontContext {
	public Paint mPaint;

	public AndroidFontContext(Paint paint) {
		mPaint = paint;
	}

	// negative, like Paint's ascent: the top of the glyphs lies above the baseline
	public float getAscent() {
		return mPaint.ascent();
	}

	public float getDescent() {
		return mPaint.descent();
	}
}
