/*
 * Eleven mutable public static ints, layoutA to layoutK. Their values rise in name order from
 * 2131558443 to 2131559034, with gaps between neighbours.
 */
package com.torbedor.readnovel.main.impl;

public abstract class MainLayoutIds {
	public static int layoutA = 2131558443;
	public static int layoutB = 2131558449;
	public static int layoutC = 2131558677;
	public static int layoutD = 2131558680;
	public static int layoutE = 2131558687;
	public static int layoutF = 2131558700;
	public static int layoutG = 2131558702;
	public static int layoutH = 2131558725;
	public static int layoutI = 2131558988;
	public static int layoutJ = 2131559031;
	public static int layoutK = 2131559034;

    // Resources of the main screen, read by name.
    public static int book_item = R.layout.book_item;
    public static int cover_card = R.layout.cover_card;
    public static int linear_root = R.layout.linear_root;
    public static int icon_text = R.layout.icon_text;
}
