/*
 * Holds 74 mutable public static int ids in three runs, declared in ascending value order:
 * drawableA to drawableZ, then DRAWABLE_A to DRAWABLE_Z, then drawableA0 to drawableV0. None of
 * the fields is final, so none is a compile-time constant. Reads are not inlined into callers, the
 * fields can't be switch case labels, and any assignment changes the value seen everywhere.
 */
package com.torbedor.readnovel.reader.ui;

public abstract class ReaderDrawableIds {
	/**
	 * drawableA to drawableE hold the consecutive values 2131230996 to 2131231000. Later names
	 * skip values: drawableE at 2131231000 is followed by drawableF at 2131231016.
	 */
	public static int drawableA = 2131230996;
	public static int drawableB = 2131230997;
	public static int drawableC = 2131230998;
	public static int drawableD = 2131230999;
	public static int drawableE = 2131231000;
	public static int drawableF = 2131231016;
	public static int drawableG = 2131231017;
	public static int drawableH = 2131231018;
	public static int drawableI = 2131231019;
	public static int drawableJ = 2131231021;
	public static int drawableK = 2131231022;
	public static int drawableL = 2131231083;
	public static int drawableM = 2131231084;
	public static int drawableN = 2131231086;
	public static int drawableO = 2131231087;
	public static int drawableP = 2131231090;
	public static int drawableQ = 2131231091;
	public static int drawableR = 2131231094;
	public static int drawableS = 2131231095;
	public static int drawableT = 2131231107;
	public static int drawableU = 2131231108;
	public static int drawableV = 2131231109;
	public static int drawableW = 2131231110;
	public static int drawableX = 2131231111;
	public static int drawableY = 2131231304;
	public static int drawableZ = 2131231419;
	/**
	 * DRAWABLE_A, at 2131231420, is one above drawableZ at 2131231419, so the uppercase run
	 * carries on from the lowercase one without overlap.
	 */
	public static int DRAWABLE_A = 2131231420;
	public static int DRAWABLE_B = 2131231441;
	public static int DRAWABLE_C = 2131231442;
	public static int DRAWABLE_D = 2131231482;
	public static int DRAWABLE_E = 2131231483;
	public static int DRAWABLE_F = 2131231515;
	public static int DRAWABLE_G = 2131231517;
	public static int DRAWABLE_H = 2131231518;
	public static int DRAWABLE_I = 2131231522;
	public static int DRAWABLE_J = 2131231528;
	public static int DRAWABLE_K = 2131231529;
	public static int DRAWABLE_L = 2131231530;
	public static int DRAWABLE_M = 2131231534;
	public static int DRAWABLE_N = 2131231535;
	public static int DRAWABLE_O = 2131231538;
	public static int DRAWABLE_P = 2131231539;
	public static int DRAWABLE_Q = 2131231540;
	public static int DRAWABLE_R = 2131231541;
	public static int DRAWABLE_S = 2131231575;
	public static int DRAWABLE_T = 2131231576;
	public static int DRAWABLE_U = 2131231577;
	public static int DRAWABLE_V = 2131231578;
	public static int DRAWABLE_W = 2131231579;
	public static int DRAWABLE_X = 2131231580;
	public static int DRAWABLE_Y = 2131231581;
	public static int DRAWABLE_Z = 2131231582;
	/**
	 * The suffix-0 run starts at 2131231583, one above DRAWABLE_Z, and ends at drawableV0. There
	 * are no W0 to Z0 fields.
	 */
	public static int drawableA0 = 2131231583;
	public static int drawableB0 = 2131231584;
	public static int drawableC0 = 2131231585;
	public static int drawableD0 = 2131231586;
	public static int drawableE0 = 2131231604;
	public static int drawableF0 = 2131231605;
	public static int drawableG0 = 2131231659;
	public static int drawableH0 = 2131231660;
	public static int drawableI0 = 2131231661;
	public static int drawableJ0 = 2131231662;
	public static int drawableK0 = 2131231688;
	public static int drawableL0 = 2131231718;
	public static int drawableM0 = 2131231751;
	public static int drawableN0 = 2131231752;
	public static int drawableO0 = 2131231764;
	/**
	 * drawableP0, at 2131232018, is 254 above drawableO0 at 2131231764, the largest step between
	 * neighbours in this class.
	 */
	public static int drawableP0 = 2131232018;
	public static int drawableQ0 = 2131232053;
	public static int drawableR0 = 2131232054;
	public static int drawableS0 = 2131232055;
	public static int drawableT0 = 2131232056;
	public static int drawableU0 = 2131232057;
	public static int drawableV0 = 2131232058;
	public static int adCardBgNight = R.drawable.reader_ad_card_bg_night;
	public static int adPanelBgNight = R.drawable.reader_ad_panel_bg_night;
	public static int adIconBgNight = R.drawable.reader_ad_icon_bg_night;
	public static int adCardBgDay = R.drawable.reader_ad_card_bg_day;
	public static int adIconBgDay = R.drawable.reader_ad_icon_bg_day;
	public static int adPanelBgDay = R.drawable.reader_ad_panel_bg_day;
	public static int adCoverBgNight = R.drawable.reader_ad_cover_bg_night;
	public static int adCoverBgDay = R.drawable.reader_ad_cover_bg_day;
	public static int adCardBgFallback = R.drawable.reader_ad_card_bg_fallback;
    public static int bgAddShelf = R.drawable.detail_bg_add_shelf;
    public static int addToShelfBackground = R.drawable.detail_bg_add_shelf;
    public static int bgAddShelfDisabled = R.drawable.detail_bg_add_shelf_disabled;
    public static int addedToShelfBackground = R.drawable.detail_bg_add_shelf_disabled;
    public static int bgBookTag = R.drawable.detail_bg_book_tag;
    public static int tagBackground = R.drawable.detail_bg_book_tag;
    public static int bgHeaderDefault = R.drawable.detail_bg_header_default;
    public static int headerBackground = R.drawable.detail_bg_header_default;
    public static int arrowCollapsed = R.drawable.detail_arrow_collapsed;
    public static int arrowExpanded = R.drawable.detail_arrow_expanded;
    public static int menuModelDay = R.drawable.menu_model_day;
    public static int menuModelNight = R.drawable.menu_model_night;
    public static int menuSettingClosed = R.drawable.menu_setting_closed;
    public static int menuSettingOpened = R.drawable.menu_setting_opened;
    public static int sortNormal = R.drawable.catalog_sort_normal;
    public static int sortReversed = R.drawable.catalog_sort_reversed;
    public static int backDay = R.drawable.brane_back_day;
    public static int backNight = R.drawable.brane_back_night;
    public static int iconDay = R.drawable.brane_icon_day;
    public static int iconNight = R.drawable.brane_icon_night;
    public static int reloadBgDay = R.drawable.reload_bg_day;
    public static int reloadBgNight = R.drawable.reload_bg_night;
    public static int chapterLocked = R.drawable.chapter_locked;
}
