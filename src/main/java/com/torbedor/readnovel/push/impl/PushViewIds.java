/*
 * Fifteen mutable public static ints, viewA to viewO, rising in name order from 2131362150 to
 * 2131363735. They aren't final, so reads see the current value, not a copy inlined at compile
 * time.
 */
package com.torbedor.readnovel.push.impl;

public abstract class PushViewIds {
	public static int viewA = 2131362150;
	public static int viewB = 2131362153;
	public static int viewC = 2131362159;
	public static int viewD = 2131362750;
	public static int viewE = 2131362758;
	public static int viewF = 2131362759;
	public static int viewG = 2131362760;
	public static int viewH = 2131362761;
	public static int viewI = 2131363452;
	public static int viewJ = 2131363702;
	public static int viewK = 2131363703;
	public static int viewL = 2131363705;
	public static int viewM = 2131363733;
	public static int viewN = 2131363734;
	public static int viewO = 2131363735;

    // Views of the custom notifications, read by name.
    public static int claimButton = R.id.push_claim_button;
    public static int rewardText = R.id.push_reward_text;
    public static int btnContinue = R.id.push_btn_continue;
    public static int btnBookstore = R.id.push_btn_bookstore;
    public static int tvBookName = R.id.push_book_name;
    public static int tvBookChapter = R.id.push_book_chapter;
    public static int ivBookCover = R.id.push_book_cover;
}
