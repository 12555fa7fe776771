package com.torbedor.iReader.JNI.tuya;

import android.graphics.Canvas;

/**
 * Draws the doodle registered under id onto the page canvas.
 */
public interface JNITuyaPainter {
	void paint(Canvas canvas, String id);
}
