/*
 * Holds mutable public static ints: drawableA, set to 2131231999, and the notification icon.
 */
package com.torbedor.readnovel.push.impl;

public abstract class PushDrawableIds {
	public static int drawableA = 2131231999;
	public static int smallIcon = R.drawable.push_small_icon;
}
