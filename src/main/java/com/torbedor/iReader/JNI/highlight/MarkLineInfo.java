package com.torbedor.iReader.JNI.highlight;

import android.graphics.RectF;

/**
 * The first and last line rects of a selection.
 */
public class MarkLineInfo {
	public RectF topMarkRect = new RectF();
	public RectF bottomMarkRect = new RectF();
	public boolean isVerticalLayout;
}
