package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/**
 * Render target handed to core's Init: the engine reports the screen areas it has to repaint, and
 * asks for a new frame once the current page changed.
 */
public interface JNIGLRender {
	void addRectF(RectF rect);

	void delRectF(RectF rect);

	void clrShap();

	void requestRender();
}
