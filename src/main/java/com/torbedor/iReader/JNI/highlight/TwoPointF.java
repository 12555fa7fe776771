package com.torbedor.iReader.JNI.highlight;

import android.graphics.PointF;

/**
 * Start and end points of a selection.
 */
public class TwoPointF {
	public PointF mPoint1 = new PointF();
	public PointF mPoint2 = new PointF();
}
