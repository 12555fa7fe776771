/*
 * Six mutable public static ints, drawableA to drawableF, holding the consecutive values
 * 2131232035 to 2131232040.
 */
package com.torbedor.readnovel.main.impl;

public abstract class MainDrawableIds {
	public static int drawableA = 2131232035;
	public static int drawableB = 2131232036;
	public static int drawableC = 2131232037;
	public static int drawableD = 2131232038;
	public static int drawableE = 2131232039;
	public static int drawableF = 2131232040;
}
