/*
 * Holds one mutable public static int, drawableA, set to 2131231999.
 */
package com.torbedor.readnovel.push.impl;

public abstract class PushDrawableIds {
	public static int drawableA = 2131231999;
}
