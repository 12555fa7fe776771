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

    // Resources of the main screen, read by name.
    public static int bookshelfIcon = R.drawable.tab_bookshelf;
    public static int bookstoreIcon = R.drawable.tab_bookstore;
    public static int mineIcon = R.drawable.tab_mine;
    public static int rewardIconNormal = R.drawable.tab_reward;
    public static int rewardIconSafe = R.drawable.tab_reward_audit;
    public static int vipIcon = R.drawable.tab_vip;
}
