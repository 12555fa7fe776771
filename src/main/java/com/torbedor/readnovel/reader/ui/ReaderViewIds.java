/*
 * Holds 247 mutable public static int ids in ten runs: viewA to viewZ and VIEW_A to VIEW_Z, each
 * repeated with the suffixes 0, 1, 2 and 3. The one exception is the uppercase suffix-3 run, which
 * stops at VIEW_M3. Fields are declared grouped by letter (A, A0, A1, A2, A3, then B and so on),
 * not by value. None is final, so none is a compile-time constant: callers read the current value
 * at run time, any assignment is seen everywhere, and no field can be a switch case label or an
 * annotation argument.
 */
package com.torbedor.readnovel.reader.ui;

public abstract class ReaderViewIds {
	/**
	 * Sorted by value, the runs alternate: viewA–viewZ, VIEW_A–VIEW_Z, viewA0–viewZ0,
	 * VIEW_A0–VIEW_Z0, and so on up to VIEW_A3–VIEW_M3. Each run starts just above the end of the
	 * one before it; for example, viewZ is 2131362071 and VIEW_A is 2131362073.
	 */
	public static int VIEW_A = 2131362073;
	/**
	 * VIEW_A0, at 2131362293, is one above viewZ0 at 2131362292, so the uppercase suffix-0 run
	 * follows the lowercase one.
	 */
	public static int VIEW_A0 = 2131362293;
	/**
	 * VIEW_A1, at 2131362955, comes right after viewZ1 at 2131362952. Within each run the values
	 * rise with the letter.
	 */
	public static int VIEW_A1 = 2131362955;
	public static int VIEW_A2 = 2131363392;
	/**
	 * VIEW_A3, at 2131363845, is one above viewZ3. This run holds only A3 to M3 and ends at
	 * VIEW_M3, 2131363975, the largest value in the class.
	 */
	public static int VIEW_A3 = 2131363845;
	public static int VIEW_B = 2131362077;
	public static int VIEW_B0 = 2131362322;
	public static int VIEW_B1 = 2131362956;
	public static int VIEW_B2 = 2131363395;
	public static int VIEW_B3 = 2131363884;
	public static int VIEW_C = 2131362079;
	public static int VIEW_C0 = 2131362334;
	public static int VIEW_C1 = 2131362958;
	public static int VIEW_C2 = 2131363404;
	public static int VIEW_C3 = 2131363890;
	public static int VIEW_D = 2131362080;
	public static int VIEW_D0 = 2131362371;
	public static int VIEW_D1 = 2131362959;
	public static int VIEW_D2 = 2131363421;
	public static int VIEW_D3 = 2131363891;
	public static int VIEW_E = 2131362081;
	public static int VIEW_E0 = 2131362372;
	public static int VIEW_E1 = 2131362960;
	public static int VIEW_E2 = 2131363434;
	public static int VIEW_E3 = 2131363892;
	public static int VIEW_F = 2131362082;
	public static int VIEW_F0 = 2131362373;
	public static int VIEW_F1 = 2131362999;
	public static int VIEW_F2 = 2131363451;
	public static int VIEW_F3 = 2131363893;
	public static int VIEW_G = 2131362083;
	public static int VIEW_G0 = 2131362374;
	public static int VIEW_G1 = 2131363003;
	public static int VIEW_G2 = 2131363467;
	public static int VIEW_G3 = 2131363894;
	public static int VIEW_H = 2131362084;
	public static int VIEW_H0 = 2131362392;
	public static int VIEW_H1 = 2131363005;
	public static int VIEW_H2 = 2131363476;
	public static int VIEW_H3 = 2131363895;
	public static int VIEW_I = 2131362085;
	public static int VIEW_I0 = 2131362405;
	public static int VIEW_I1 = 2131363006;
	public static int VIEW_I2 = 2131363477;
	public static int VIEW_I3 = 2131363925;
	public static int VIEW_J = 2131362086;
	public static int VIEW_J0 = 2131362406;
	public static int VIEW_J1 = 2131363007;
	public static int VIEW_J2 = 2131363478;
	public static int VIEW_J3 = 2131363927;
	public static int VIEW_K = 2131362087;
	public static int VIEW_K0 = 2131362411;
	/**
	 * Values rise with the letter, but not in steps of one: VIEW_J1 is 2131363007 and VIEW_K1
	 * jumps to 2131363198.
	 */
	public static int VIEW_K1 = 2131363198;
	public static int VIEW_K2 = 2131363482;
	public static int VIEW_K3 = 2131363949;
	public static int VIEW_L = 2131362088;
	public static int VIEW_L0 = 2131362414;
	public static int VIEW_L1 = 2131363199;
	public static int VIEW_L2 = 2131363486;
	public static int VIEW_L3 = 2131363950;
	public static int VIEW_M = 2131362089;
	public static int VIEW_M0 = 2131362419;
	public static int VIEW_M1 = 2131363200;
	public static int VIEW_M2 = 2131363487;
	public static int VIEW_M3 = 2131363975;
	/**
	 * From N onward the uppercase letters have no suffix-3 field, so VIEW_N is followed only by
	 * VIEW_N0, VIEW_N1 and VIEW_N2.
	 */
	public static int VIEW_N = 2131362090;
	public static int VIEW_N0 = 2131362420;
	public static int VIEW_N1 = 2131363201;
	public static int VIEW_N2 = 2131363509;
	public static int VIEW_O = 2131362091;
	public static int VIEW_O0 = 2131362443;
	public static int VIEW_O1 = 2131363202;
	public static int VIEW_O2 = 2131363510;
	public static int VIEW_P = 2131362092;
	public static int VIEW_P0 = 2131362461;
	public static int VIEW_P1 = 2131363203;
	public static int VIEW_P2 = 2131363598;
	public static int VIEW_Q = 2131362093;
	public static int VIEW_Q0 = 2131362483;
	public static int VIEW_Q1 = 2131363204;
	public static int VIEW_Q2 = 2131363648;
	public static int VIEW_R = 2131362094;
	public static int VIEW_R0 = 2131362484;
	public static int VIEW_R1 = 2131363205;
	public static int VIEW_R2 = 2131363651;
	public static int VIEW_S = 2131362100;
	public static int VIEW_S0 = 2131362491;
	public static int VIEW_S1 = 2131363206;
	public static int VIEW_S2 = 2131363663;
	public static int VIEW_T = 2131362101;
	public static int VIEW_T0 = 2131362707;
	public static int VIEW_T1 = 2131363207;
	public static int VIEW_T2 = 2131363664;
	public static int VIEW_U = 2131362102;
	public static int VIEW_U0 = 2131362709;
	public static int VIEW_U1 = 2131363208;
	public static int VIEW_U2 = 2131363665;
	public static int VIEW_V = 2131362103;
	public static int VIEW_V0 = 2131362721;
	public static int VIEW_V1 = 2131363209;
	public static int VIEW_V2 = 2131363667;
	public static int VIEW_W = 2131362104;
	public static int VIEW_W0 = 2131362722;
	public static int VIEW_W1 = 2131363210;
	public static int VIEW_W2 = 2131363670;
	public static int VIEW_X = 2131362106;
	public static int VIEW_X0 = 2131362723;
	public static int VIEW_X1 = 2131363211;
	public static int VIEW_X2 = 2131363680;
	public static int VIEW_Y = 2131362107;
	public static int VIEW_Y0 = 2131362739;
	public static int VIEW_Y1 = 2131363212;
	public static int VIEW_Y2 = 2131363721;
	/**
	 * VIEW_Z, at 2131362109, ends the first uppercase run. VIEW_Z0, VIEW_Z1 and VIEW_Z2 end theirs
	 * the same way, and there is no VIEW_Z3.
	 */
	public static int VIEW_Z = 2131362109;
	public static int VIEW_Z0 = 2131362740;
	public static int VIEW_Z1 = 2131363213;
	public static int VIEW_Z2 = 2131363722;
	/**
	 * viewA, at 2131361876, is the smallest value in the class. viewA to viewZ form the lowest
	 * run, ending at viewZ, 2131362071.
	 */
	public static int viewA = 2131361876;
	/**
	 * viewA0, at 2131362110, is one above VIEW_Z at 2131362109 and starts the third run by value.
	 */
	public static int viewA0 = 2131362110;
	/**
	 * viewA1 holds 2131362744, the same value as MainViewIds.viewI. An int compared against both
	 * would match either, so code that must tell them apart can't rely on the value alone.
	 */
	public static int viewA1 = 2131362744;
	/**
	 * viewA2, at 2131363214, is one above VIEW_Z1 at 2131363213.
	 */
	public static int viewA2 = 2131363214;
	/**
	 * viewA3, at 2131363723, is one above VIEW_Z2 at 2131363722. The lowercase suffix-3 run is
	 * complete, A3 through Z3.
	 */
	public static int viewA3 = 2131363723;
	public static int viewB = 2131361877;
	public static int viewB0 = 2131362111;
	public static int viewB1 = 2131362751;
	public static int viewB2 = 2131363215;
	public static int viewB3 = 2131363724;
	public static int viewC = 2131361878;
	public static int viewC0 = 2131362114;
	public static int viewC1 = 2131362752;
	public static int viewC2 = 2131363216;
	public static int viewC3 = 2131363725;
	/**
	 * viewC is 2131361878 and viewD jumps to 2131361961, so consecutive letters don't imply
	 * consecutive values.
	 */
	public static int viewD = 2131361961;
	public static int viewD0 = 2131362115;
	public static int viewD1 = 2131362753;
	public static int viewD2 = 2131363217;
	public static int viewD3 = 2131363726;
	public static int viewE = 2131361965;
	public static int viewE0 = 2131362116;
	public static int viewE1 = 2131362754;
	public static int viewE2 = 2131363218;
	public static int viewE3 = 2131363727;
	public static int viewF = 2131361971;
	public static int viewF0 = 2131362126;
	public static int viewF1 = 2131362755;
	public static int viewF2 = 2131363219;
	public static int viewF3 = 2131363728;
	public static int viewG = 2131361975;
	public static int viewG0 = 2131362127;
	public static int viewG1 = 2131362756;
	public static int viewG2 = 2131363226;
	public static int viewG3 = 2131363729;
	public static int viewH = 2131361976;
	public static int viewH0 = 2131362132;
	public static int viewH1 = 2131362762;
	public static int viewH2 = 2131363227;
	public static int viewH3 = 2131363730;
	public static int viewI = 2131361977;
	public static int viewI0 = 2131362140;
	public static int viewI1 = 2131362763;
	public static int viewI2 = 2131363270;
	public static int viewI3 = 2131363736;
	public static int viewJ = 2131361978;
	public static int viewJ0 = 2131362148;
	public static int viewJ1 = 2131362764;
	public static int viewJ2 = 2131363273;
	public static int viewJ3 = 2131363737;
	public static int viewK = 2131361979;
	public static int viewK0 = 2131362154;
	public static int viewK1 = 2131362765;
	public static int viewK2 = 2131363303;
	public static int viewK3 = 2131363738;
	public static int viewL = 2131361980;
	public static int viewL0 = 2131362184;
	public static int viewL1 = 2131362772;
	public static int viewL2 = 2131363304;
	public static int viewL3 = 2131363739;
	public static int viewM = 2131361981;
	public static int viewM0 = 2131362189;
	public static int viewM1 = 2131362818;
	public static int viewM2 = 2131363305;
	public static int viewM3 = 2131363740;
	public static int viewN = 2131361982;
	public static int viewN0 = 2131362190;
	public static int viewN1 = 2131362825;
	public static int viewN2 = 2131363306;
	public static int viewN3 = 2131363746;
	public static int viewO = 2131361983;
	public static int viewO0 = 2131362191;
	public static int viewO1 = 2131362838;
	public static int viewO2 = 2131363323;
	public static int viewO3 = 2131363747;
	public static int viewP = 2131361984;
	public static int viewP0 = 2131362193;
	public static int viewP1 = 2131362845;
	public static int viewP2 = 2131363353;
	public static int viewP3 = 2131363752;
	public static int viewQ = 2131361985;
	public static int viewQ0 = 2131362194;
	public static int viewQ1 = 2131362846;
	public static int viewQ2 = 2131363354;
	public static int viewQ3 = 2131363759;
	public static int viewR = 2131361988;
	public static int viewR0 = 2131362206;
	public static int viewR1 = 2131362876;
	public static int viewR2 = 2131363355;
	public static int viewR3 = 2131363801;
	public static int viewS = 2131361991;
	public static int viewS0 = 2131362211;
	public static int viewS1 = 2131362877;
	public static int viewS2 = 2131363357;
	public static int viewS3 = 2131363807;
	public static int viewT = 2131361993;
	public static int viewT0 = 2131362243;
	public static int viewT1 = 2131362891;
	public static int viewT2 = 2131363374;
	public static int viewT3 = 2131363808;
	public static int viewU = 2131361995;
	public static int viewU0 = 2131362244;
	public static int viewU1 = 2131362893;
	public static int viewU2 = 2131363375;
	public static int viewU3 = 2131363809;
	public static int viewV = 2131361997;
	public static int viewV0 = 2131362258;
	public static int viewV1 = 2131362903;
	public static int viewV2 = 2131363376;
	public static int viewV3 = 2131363825;
	public static int viewW = 2131361998;
	public static int viewW0 = 2131362259;
	public static int viewW1 = 2131362906;
	public static int viewW2 = 2131363377;
	public static int viewW3 = 2131363826;
	public static int viewX = 2131361999;
	public static int viewX0 = 2131362281;
	public static int viewX1 = 2131362928;
	public static int viewX2 = 2131363378;
	public static int viewX3 = 2131363827;
	public static int viewY = 2131362005;
	public static int viewY0 = 2131362290;
	public static int viewY1 = 2131362940;
	public static int viewY2 = 2131363379;
	public static int viewY3 = 2131363842;
	/**
	 * viewZ3, at 2131363844, closes the last lowercase run. Only the VIEW_A3 to VIEW_M3 run lies
	 * above it.
	 */
	public static int viewZ = 2131362071;
	public static int viewZ0 = 2131362292;
	public static int viewZ1 = 2131362952;
	public static int viewZ2 = 2131363391;
	public static int viewZ3 = 2131363844;
    public static int contentFrame = R.id.fragment_container;
    public static int errorStub = R.id.reader_guide_stub;
    public static int contentImage = R.id.reader_back_image;
    public static int overlayFrame = R.id.reader_overlay_frame;
    public static int overlay_back_image = R.id.overlay_back_image;
    public static int overlay_divider = R.id.overlay_divider;
    public static int overlay_close_image = R.id.overlay_close_image;
    public static int overlay_container = R.id.overlay_container;
    public static int toolbar_title_text = R.id.toolbar_title_text;
    public static int toolbar_icon_image = R.id.toolbar_icon_image;
    public static int toolbar_action_panel = R.id.toolbar_action_panel;
    public static int toolbar_subtitle_text = R.id.toolbar_subtitle_text;
    public static int toolbar_left_slot = R.id.toolbar_left_slot;
    public static int toolbar_right_slot = R.id.toolbar_right_slot;
    public static int ratingDivider = R.id.rating_divider;
    public static int ratingCoverImage = R.id.rating_cover_image;
    public static int ratingPanel = R.id.rating_panel;
    public static int progressFrame = R.id.rating_progress_frame;
    public static int ratingBar = R.id.rating_bar;
    public static int starFrame = R.id.rating_star_frame;
    public static int commentText = R.id.rating_comment_text;
    public static int arrowImage = R.id.arrowImage;
    public static int bookCoverImage = R.id.bookCoverImage;
    public static int bookCoverTitle = R.id.bookCoverTitle;
    public static int bookItemAuthor = R.id.bookItemAuthor;
    public static int bookItemBadge = R.id.bookItemBadge;
    public static int bookItemCover = R.id.bookItemCover;
    public static int bookItemFlow = R.id.bookItemFlow;
    public static int bookItemInfo = R.id.bookItemInfo;
    public static int bookItemShape = R.id.bookItemShape;
    public static int bookItemTitle = R.id.bookItemTitle;
    public static int bookLabel = R.id.bookLabel;
    public static int book_detail_actions = R.id.book_detail_actions;
    public static int book_detail_author = R.id.book_detail_author;
    public static int book_detail_bottom = R.id.book_detail_bottom;
    public static int book_detail_category = R.id.book_detail_category;
    public static int book_detail_comments = R.id.book_detail_comments;
    public static int book_detail_content = R.id.book_detail_content;
    public static int book_detail_count = R.id.book_detail_count;
    public static int book_detail_cover = R.id.book_detail_cover;
    public static int book_detail_description = R.id.book_detail_description;
    public static int book_detail_follow = R.id.book_detail_follow;
    public static int book_detail_footer = R.id.book_detail_footer;
    public static int book_detail_header = R.id.book_detail_header;
    public static int book_detail_info = R.id.book_detail_info;
    public static int book_detail_label = R.id.book_detail_label;
    public static int book_detail_price = R.id.book_detail_price;
    public static int book_detail_rating = R.id.book_detail_rating;
    public static int book_detail_readers = R.id.book_detail_readers;
    public static int book_detail_score = R.id.book_detail_score;
    public static int book_detail_scroll = R.id.book_detail_scroll;
    public static int book_detail_share = R.id.book_detail_share;
    public static int book_detail_status = R.id.book_detail_status;
    public static int book_detail_summary = R.id.book_detail_summary;
    public static int book_detail_tags = R.id.book_detail_tags;
    public static int book_detail_title = R.id.book_detail_title;
    public static int book_detail_update_time = R.id.book_detail_update_time;
    public static int book_detail_word_count = R.id.book_detail_word_count;
    public static int contentLayout = R.id.contentLayout;
    public static int contentText = R.id.contentText;
    public static int detailLayout = R.id.detailLayout;
    public static int detail_action_bar = R.id.detail_action_bar;
    public static int detail_author_text = R.id.detail_author_text;
    public static int detail_back = R.id.detail_back;
    public static int detail_bottom_bar = R.id.detail_bottom_bar;
    public static int detail_btn_add_shelf = R.id.detail_btn_add_shelf;
    public static int detail_btn_continue_read = R.id.detail_btn_continue_read;
    public static int detail_chapter_bar = R.id.detail_chapter_bar;
    public static int detail_chapter_icon = R.id.detail_chapter_icon;
    public static int detail_comment_bar = R.id.detail_comment_bar;
    public static int detail_cover_background = R.id.detail_cover_background;
    public static int detail_cover_image = R.id.detail_cover_image;
    public static int detail_divider = R.id.detail_divider;
    public static int detail_download_bar = R.id.detail_download_bar;
    public static int detail_download_icon = R.id.detail_download_icon;
    public static int detail_footer_left_text = R.id.detail_footer_left_text;
    public static int detail_footer_right_text = R.id.detail_footer_right_text;
    public static int detail_info_row = R.id.detail_info_row;
    public static int detail_intro_text = R.id.detail_intro_text;
    public static int detail_label_view = R.id.detail_label_view;
    public static int detail_layout_content = R.id.detail_layout_content;
    public static int detail_progress_bar = R.id.detail_progress_bar;
    public static int detail_rank_text = R.id.detail_rank_text;
    public static int detail_rating_text = R.id.detail_rating_text;
    public static int detail_read_count_text = R.id.detail_read_count_text;
    public static int detail_scroll_container = R.id.detail_scroll_container;
    public static int detail_share_icon = R.id.detail_share_icon;
    public static int detail_share_text = R.id.detail_share_text;
    public static int detail_status_text = R.id.detail_status_text;
    public static int detail_tag_layout = R.id.detail_tag_layout;
    public static int detail_tag_row = R.id.detail_tag_row;
    public static int detail_title_text = R.id.detail_title_text;
    public static int detail_update_text = R.id.detail_update_text;
    public static int detail_word_count_text = R.id.detail_word_count_text;
    public static int downloadText = R.id.downloadText;
    public static int iconImage = R.id.iconImage;
    public static int iconLabel = R.id.iconLabel;
    public static int labelView = R.id.labelView;
    public static int linearLayout = R.id.linearLayout;
    public static int list_footer = R.id.list_footer;
    public static int list_layout = R.id.list_layout;
    public static int list_title = R.id.list_title;
    public static int mButtonText = R.id.mButtonText;
    public static int nameText = R.id.nameText;
    public static int other_book_view = R.id.other_book_view;
    public static int recyclerView = R.id.recyclerView;
    public static int rightContainer = R.id.rightContainer;
    public static int sideImage = R.id.sideImage;
    public static int similar_book_fifth = R.id.similar_book_fifth;
    public static int similar_book_first = R.id.similar_book_first;
    public static int similar_book_fourth = R.id.similar_book_fourth;
    public static int similar_book_group = R.id.similar_book_group;
    public static int similar_book_group_title = R.id.similar_book_group_title;
    public static int similar_book_second = R.id.similar_book_second;
    public static int similar_book_sixth = R.id.similar_book_sixth;
    public static int similar_book_third = R.id.similar_book_third;
    public static int similar_books_barrier = R.id.similar_books_barrier;
    public static int sizeText = R.id.sizeText;
    public static int textLabel = R.id.textLabel;
    public static int thumb = R.id.thumb;
    public static int titleLabel = R.id.titleLabel;
    public static int toggleLayout = R.id.toggleLayout;
    public static int toggleText = R.id.toggleText;
    public static int vipImage = R.id.vipImage;
    public static int LAST_CHAPTER_TIP_ANIM = R.id.arrow;
    public static int divider_top = R.id.divider_top;
    public static int divider_title = R.id.divider_title;
    public static int divider_subtitle = R.id.divider_subtitle;
    public static int divider_value = R.id.divider_value;
    public static int divider_bottom = R.id.divider_bottom;
    public static int row_icon = R.id.row_icon;
    public static int row_title = R.id.row_title;
    public static int row_image = R.id.row_image;
    public static int row_subtitle = R.id.row_subtitle;
    public static int row_caption = R.id.row_caption;
    public static int rowFirstImage = R.id.row_first_image;
    public static int rowSecondImage = R.id.row_second_image;
    public static int rowFirstText = R.id.row_first_text;
    public static int rowSecondText = R.id.row_second_text;
    public static int rowThirdText = R.id.row_third_text;
    public static int container_b_content = R.id.container_b_content;
    public static int container_c_content = R.id.container_c_content;
    public static int barrier = R.id.reader_vip_entrance_barrier;
    public static int catalogText = R.id.catalog_text;
    public static int decorImage = R.id.decor_image;
    public static int freeReadVipLayout = R.id.free_read_vip_layout;
    public static int luckInfoNewImage = R.id.luck_info_new_image;
    public static int mMedalImageView = R.id.m_medal_image_view;
    public static int vipMarkBg = R.id.vip_mark_bg;
    public static int vipMarkImage = R.id.vip_mark_image;
    public static int line = R.id.reader_vip_entrance_line;
    public static int viewStub = R.id.view_stub;
    public static int extraImage = R.id.extra_image;
    public static int infoLayout = R.id.info_layout;
    public static int titleText = R.id.title_text;
    public static int subtitleText = R.id.subtitle_text;
    public static int vipView = R.id.vip_view;
    public static int vip_icon = R.id.vip_icon;
    public static int vip_title = R.id.vip_title;
    public static int vip_badge = R.id.vip_badge;
    public static int vip_content_row = R.id.vip_content_row;
    public static int vip_divider = R.id.vip_divider;
    public static int vip_action_row = R.id.vip_action_row;
    public static int vip_footer_row = R.id.vip_footer_row;
    public static int vip_separator = R.id.vip_separator;
    public static int vip_stub = R.id.vip_stub;
    public static int vip_summary_row = R.id.vip_summary_row;
    public static int vip_panel_layout = R.id.vip_panel_layout;
    public static int vip_thumb = R.id.vip_thumb;
    public static int vip_subtitle = R.id.vip_subtitle;
    public static int vip_chevron = R.id.vip_chevron;
    public static int vip_caption = R.id.vip_caption;
    public static int vip_entrance = R.id.vip_entrance;
}
