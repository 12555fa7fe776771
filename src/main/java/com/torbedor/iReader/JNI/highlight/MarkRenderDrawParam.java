package com.torbedor.iReader.JNI.highlight;

import android.graphics.RectF;

public class MarkRenderDrawParam {
	public int markType;
	public long markId;
	public RectF markRect;
}
