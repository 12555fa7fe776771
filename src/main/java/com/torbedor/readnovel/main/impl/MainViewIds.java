/*
 * Holds 42 public static int ids. None of the fields is final, so none is a compile-time constant.
 * Reads are not inlined into callers, any assignment changes the value every reader sees, and the
 * fields can't be used as switch case labels.
 */
package com.torbedor.readnovel.main.impl;

public abstract class MainViewIds {
	/**
	 * Sorted by value, all of viewA to viewZ (2131362006 to 2131363416) lie below VIEW_A to VIEW_P
	 * (2131363436 to 2131363961). Within each run the values rise in name order.
	 */
	public static int VIEW_A = 2131363436;
	public static int VIEW_B = 2131363508;
	public static int VIEW_C = 2131363605;
	public static int VIEW_D = 2131363660;
	public static int VIEW_E = 2131363712;
	public static int VIEW_F = 2131363713;
	public static int VIEW_G = 2131363714;
	public static int VIEW_H = 2131363761;
	public static int VIEW_I = 2131363782;
	public static int VIEW_J = 2131363810;
	public static int VIEW_K = 2131363811;
	public static int VIEW_L = 2131363812;
	public static int VIEW_M = 2131363813;
	public static int VIEW_N = 2131363955;
	public static int VIEW_O = 2131363959;
	public static int VIEW_P = 2131363961;
	public static int viewA = 2131362006;
	public static int viewB = 2131362149;
	public static int viewC = 2131362160;
	public static int viewD = 2131362296;
	public static int viewE = 2131362302;
	public static int viewF = 2131362407;
	public static int viewG = 2131362408;
	/**
	 * viewI shares 2131362744 with ReaderViewIds.viewA1, so the value alone can't tell which class
	 * supplied it.
	 */
	public static int viewH = 2131362741;
	public static int viewI = 2131362744;
	public static int viewJ = 2131362748;
	public static int viewK = 2131362778;
	public static int viewL = 2131362781;
	public static int viewM = 2131362782;
	public static int viewN = 2131362784;
	public static int viewO = 2131362826;
	public static int viewP = 2131362827;
	public static int viewQ = 2131362828;
	public static int viewR = 2131362829;
	public static int viewS = 2131362939;
	public static int viewT = 2131362972;
	public static int viewU = 2131363411;
	public static int viewV = 2131363412;
	public static int viewW = 2131363413;
	public static int viewX = 2131363414;
	public static int viewY = 2131363415;
	public static int viewZ = 2131363416;

    // Resources of the main screen, read by name.
    public static int author_text = R.id.author_text;
    public static int avatar_image = R.id.avatar_image;
    public static int badge_image = R.id.badge_image;
    public static int book_cover_image = R.id.book_cover_image;
    public static int book_label = R.id.book_label;
    public static int card_icon = R.id.card_icon;
    public static int card_view = R.id.card_view;
    public static int category_text = R.id.category_text;
    public static int count_text = R.id.count_text;
    public static int cover_image = R.id.cover_image;
    public static int description_text = R.id.description_text;
    public static int header_view = R.id.header_view;
    public static int info_layout = R.id.info_layout;
    public static int name_text = R.id.name_text;
    public static int poster_image = R.id.poster_image;
    public static int tag_text = R.id.tag_text;
    public static int time_text = R.id.time_text;
    public static int title_text = R.id.title_text;
    public static int icon_image = R.id.icon_image;
    public static int item_title = R.id.item_title;
    public static int divider = R.id.divider;
}
