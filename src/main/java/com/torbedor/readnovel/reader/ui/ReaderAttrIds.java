/*
 * Holds one mutable public static int, attrA, set to 2130772006.
 */
package com.torbedor.readnovel.reader.ui;

public abstract class ReaderAttrIds {
	public static int attrA = 2130772006;
    public static int scrollInterpolator = R.anim.swipe_dismiss_interpolator;
}
