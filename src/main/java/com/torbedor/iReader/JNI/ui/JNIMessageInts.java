package com.torbedor.iReader.JNI.ui;

import android.graphics.Point;

/**
 * Two more ints of an engine event (msg.obj), next to msg.arg1 and msg.arg2.
 */
public class JNIMessageInts extends Point {
	public JNIMessageInts(int x, int y) {
		super(x, y);
	}
}
